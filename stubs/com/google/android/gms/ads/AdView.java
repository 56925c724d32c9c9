/*
 * Stand-in for the Google Mobile Ads SDK's banner view, which no registry here serves. It is an
 * empty view: no ad server exists here, so loadAd serves no ad and the listener is never told of
 * one. The layouts keep it hidden.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sends nothing and keeps no listener, unlike the SDK, which requests an ad and reports to it.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }
}
