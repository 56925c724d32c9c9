/*
 * Stand-in for the Google Mobile Ads SDK's full-screen ad, which no registry here serves. No ad
 * server exists here: loadAd serves no ad, so isLoaded stays false and show has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /**
     * The listener is ignored here, so no callbacks ever fire, unlike the SDK.
     */
    public void setAdListener(AdListener adListener) {
    }
}
