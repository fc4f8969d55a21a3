/*
 * Drives the result screen against PlayBilling's test answer, which decides how each purchase in
 * these tests ends. Every check reads the ad view and the remove-ads button together. Purchases
 * are read back through BillingActivity.isItemPurchased, and each start() builds a fresh screen,
 * so a test can see whether a result was stored and survives the next start.
 */
package com.zentenia.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.vending.billing.PlayBilling;
import com.lansatec.apps.funny.photo.R;
import com.smsbackupandroid.lib.MarketingHelper;
import com.zentenia.app_photoeditor.FacebookActivity;
import com.zentenia.app_photoeditor.GIFProcessingActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The result screen's ads, remove-ads purchase, buy dialog, trial, promo and rate prompts. */
@RunWith(RobolectricTestRunner.class)
public class BillingAdsTest {
    /**
     * The application context shared by string lookups, purchase checks and package info changes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The answer is set through a static method, so after each test it goes back to user-cancelled
     * and no later test starts with a paying store.
     */
    @After
    public void resetStore() {
        PlayBilling.setTestAnswer(PlayBilling.RESULT_USER_CANCELED);
    }

    /**
     * Builds, starts and resumes a new result screen, then drains the main looper so posted work
     * such as the ad load finishes before checks.
     */
    private static GIFProcessingActivity start() {
        GIFProcessingActivity a = Robolectric.buildActivity(GIFProcessingActivity.class).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The ad and the remove-ads button must always share one visibility; the message names which
     * one differs.
     */
    private static void assertAds(GIFProcessingActivity a, int visibility) {
        assertEquals("ad", visibility, a.findViewById(R.id.adView).getVisibility());
        assertEquals("remove ads", visibility, a.findViewById(R.id.remove_ads).getVisibility());
    }

    @Test
    public void adLoadShowsRemoveAdsAndAnUnpaidOrUnavailableStoreKeepsTheAds() {
        GIFProcessingActivity a = start(); // the ad view loads its ad, then the button shows
        assertAds(a, View.VISIBLE);

        // Both a cancelled purchase and an unavailable store must show the error toast, record
        // nothing and keep the ads.
        for (int answer : new int[] {PlayBilling.RESULT_USER_CANCELED, PlayBilling.RESULT_BILLING_UNAVAILABLE}) {
            // Cleared so a toast from the previous round cannot satisfy the check.
            ShadowToast.reset();
            PlayBilling.setTestAnswer(answer);
            a.findViewById(R.id.remove_ads).performClick();
            idle();
            assertEquals(app.getString(R.string.remove_ads_purchased_error), ShadowToast.getTextOfLatestToast());
            assertFalse(BillingActivity.isItemPurchased(app, GIFProcessingActivity.REMOVE_ADS_PUCHASE_ID));
            assertAds(a, View.VISIBLE);
        }
        // A fresh screen still shows ads, so no failed attempt was stored.
        assertAds(start(), View.VISIBLE);
    }

    @Test
    public void paidRemoveAdsHidesAdsNowAndOnTheNextStart() {
        GIFProcessingActivity a = start();
        PlayBilling.setTestAnswer(PlayBilling.RESULT_OK);
        a.findViewById(R.id.remove_ads).performClick();
        idle();
        assertEquals(app.getString(R.string.remove_ads_purchased_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(BillingActivity.isItemPurchased(app, GIFProcessingActivity.REMOVE_ADS_PUCHASE_ID));
        assertAds(a, View.GONE);
        // The purchase persists, so a new screen starts with ads hidden.
        assertAds(start(), View.GONE);
    }

    @Test
    public void buyDialogPickBuysThatProductAndHidesAds() {
        GIFProcessingActivity a = start();
        // Two product ids are offered; the screen is expected to start FacebookActivity for a
        // result.
        a.showBuyDialog(new ArrayList<String>(Arrays.asList(GIFProcessingActivity.REMOVE_ADS_PUCHASE_ID,
                GIFProcessingActivity.EXPORT_GIF_PUCHASE_ID)));
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), request.getComponent().getClassName());

        FacebookActivity buy = Robolectric.buildActivity(FacebookActivity.class, request).setup().get();
        ListView list = buy.getListView();
        // Clicks the second row, which must give the second id passed above.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        assertTrue(buy.isFinishing());
        // The picker finishes with result code 1 and the picked product id as an extra.
        assertEquals(1, shadowOf(buy).getResultCode());
        Intent picked = shadowOf(buy).getResultIntent();
        assertEquals(GIFProcessingActivity.EXPORT_GIF_PUCHASE_ID, picked.getStringExtra("productId"));

        PlayBilling.setTestAnswer(PlayBilling.RESULT_OK);
        // Delivering that result with a successful store answer buys only the export product, yet
        // ads still hide, now and on the next start.
        shadowOf(a).receiveResult(request, 1, picked);
        idle();
        assertTrue(BillingActivity.isItemPurchased(app, GIFProcessingActivity.EXPORT_GIF_PUCHASE_ID));
        assertFalse(BillingActivity.isItemPurchased(app, GIFProcessingActivity.REMOVE_ADS_PUCHASE_ID));
        assertAds(a, View.GONE);
        assertAds(start(), View.GONE);
    }

    @Test
    public void trialLastsThreeDaysFromInstallAndHidesAds() {
        // The trial is over before any install time is set in the test.
        assertFalse(MarketingHelper.isTrialPeriod(app));
        long day = 24L * 60 * 60 * 1000, now = System.currentTimeMillis();
        // The trial covers three days from first install: one minute inside still counts, one
        // minute past does not, and a future install time is outside.
        long[] installs = {now, now - 3 * day + 60_000, now - 3 * day - 60_000, now + day};
        boolean[] inTrial = {true, true, false, false};
        for (int i = 0; i < installs.length; i++) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .firstInstallTime = installs[i];
            assertEquals("install " + i, inTrial[i], MarketingHelper.isTrialPeriod(app));
        }
        // An install time of now puts the app in trial, which hides ads on start.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = System.currentTimeMillis();
        assertAds(start(), View.GONE);
    }

    /**
     * Ten starts in a row: no dialog appears before the tenth, and the tenth shows the rate
     * dialog.
     */
    @Test
    public void promoComesOnSecondStartAndRateDialogOnTenthOpensTheMarket() {
        for (int i = 1; i <= 10; i++) {
            GIFProcessingActivity a = start();
            if (i <= 2) {
                // the promo is due on start 2; with no promo app to show the count goes back
                assertEquals(1, MarketingHelper.getPromoDisplaysNumber(app, false));
            }
            if (i < 10) {
                assertNull("start " + i, ShadowDialog.getLatestDialog());
            }
        }
        // The latest alert dialog is the tenth start's, since the earlier starts showed none.
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals(app.getString(R.string.rateTitle), shadowOf(rate).getTitle());
        // a device refuses to show a dialog that has no window token of the activity
        assertNotNull(rate.getWindow().getAttributes().token);

        // The positive button must start a view intent for this app's market page.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        // Clearing the dialog record shows that an eleventh start, after the rating prompt, brings
        // no dialog.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
