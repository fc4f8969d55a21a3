/*
 * Loads one interstitial ad into a static slot and shows it as soon as it loads, or later through
 * show.
 */
package com.zentenia.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Banner
{
    /**
     * Each loadBanner call replaces it, so show acts only on the latest load.
     */
    private static InterstitialAd interstitial;

    public static void loadBanner(final Activity activity, int bannerId, String adUnitId, final boolean showWhenLoaded)
    {
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(adUnitId);
        interstitial.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                if (showWhenLoaded)
                {
                    show(activity);
                }
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public static void show(Activity activity)
    {
        // Before a load completes, or with no load at all, show does nothing.
        if (interstitial != null && interstitial.isLoaded())
        {
            interstitial.show();
        }
    }
}
