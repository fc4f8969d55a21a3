/*
 * Stand-in for the AppsFlyer attribution SDK (analytics, not rebuilt):
 * it sends nothing, it only logs the events the app reports.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public final class AppsFlyerLib {
    private AppsFlyerLib() {
    }

    public static void sendTrackingWithEvent(Context context, String appsFlyerKey, String eventName, String eventValue) {
        Log.d("AppsFlyerLib", "sendTrackingWithEvent " + eventName + "=" + eventValue);
    }
}
