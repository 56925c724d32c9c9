/*
 * Base activity that, when created, builds a SessionManager for itself and copies its remove-ads
 * flag into removeAds, so any subclass calling super.onCreate first can read that flag afterwards.
 */
package com.dalvodex.name.saidoo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.dalvodex.name.saidoo.SessionManager.SessionManager;
import com.google.android.gms.ads.AdView;

public class GenericActivity extends AppCompatActivity {

    static final String TAG = "InAppBilling";
    static final String ITEM_SKU = "com.umbrellaapps.caller.name.id.ads.remove_01";

    public boolean removeAds = false;
    AdView adView;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: GenericAcivity");
        sessionManager = new SessionManager(this);
        // Read once per creation; nothing in this class refreshes the field later.
        removeAds = sessionManager.isRemoveAds();
        if (!BillingProcessor.isIabServiceAvailable(this))
        {
        }
    }

}
