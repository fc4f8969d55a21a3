/*
 * Stand-in for Google Play's billing service (billing, not rebuilt). It answers every
 * purchase on the main thread as not paid; only a test's own call to setTestAnswer
 * makes it answer another way.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PlayBilling {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    public interface OnPurchaseFinished {
        void onPurchaseFinished(int result, String productId);
    }

    private static int answer = RESULT_USER_CANCELED;

    public static void setTestAnswer(int result) {
        answer = result;
    }

    public PlayBilling(String base64PublicKey) {
    }

    public void purchase(Activity activity, final String productId, boolean subscription, final OnPurchaseFinished listener) {
        Log.d("PlayBilling", "purchase " + productId + (subscription ? " (subscription)" : "") + " -> " + answer);
        final int result = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onPurchaseFinished(result, productId);
            }
        });
    }
}
