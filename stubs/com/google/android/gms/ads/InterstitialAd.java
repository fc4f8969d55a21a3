/*
 * Stand-in for Google Mobile Ads' full-screen ad (ads, not rebuilt): loadAd marks the ad
 * loaded on the main thread, show logs it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.d(TAG, "loadAd " + adUnitId);
        handler.post(new Runnable() {
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only logs and clears the loaded flag, whereas the real class displays a full-screen ad.
     */
    public void show() {
        Log.d(TAG, "show " + adUnitId);
        loaded = false;
    }
}
