/*
 * Reads from SessionManager, when the fragment is created, whether ads were removed, and stores it
 * in removeAds. It also declares billing, ad view and button fields.
 */
package com.dalvodex.name.saidoo.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.dalvodex.name.saidoo.SessionManager.SessionManager;
import com.google.android.gms.ads.AdView;

public class GenericFragment extends Fragment {
    /**
     * Stays false until onCreate copies the stored value, so reads before then see ads as not
     * removed.
     */
    public boolean removeAds = false;

    static final String TAG = "InAppBilling";
    static final String ITEM_SKU = "com.umbrellaapps.caller.name.id.ads.remove_01";
    BillingProcessor bp;
    AdView adView;
    ImageView btnRemoveAds;

    SessionManager sessionManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the host activity, which is attached by the time onCreate runs.
        sessionManager = new SessionManager(getActivity());
        removeAds = sessionManager.isRemoveAds();


    }


    @Override
    public void onDestroy() {
        super.onDestroy();


    }
}
