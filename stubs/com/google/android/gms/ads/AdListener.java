/*
 * Stand-in for Google Mobile Ads (ads, not rebuilt): the callbacks an ad reports to the app.
 */
package com.google.android.gms.ads;

/**
 * This stub has only onAdLoaded. The Google class also has onAdClosed and onAdFailedToLoad.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
