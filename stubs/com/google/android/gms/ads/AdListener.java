/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. No ad server exists
 * here: nothing is ever loaded, so these callbacks are never called by the stand-in.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
