/*
 * Keeps marketing counters in a private shared-preferences file: how often a promotion has been
 * shown, how often the rate condition has been met, and whether the user has answered the rate
 * dialog. isTrialPeriod checks the package's first-install time against a three-day window. A
 * caller bumps the counter with updateRateCondition, tests it with showRate and shows
 * createRateDialog; either dialog button sets the done flag, after which showRate returns false.
 */
package com.smsbackupandroid.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

public class MarketingHelper {
	private static final String PREFS = "marketing";
	private static final String PROMO_DISPLAYS = "promoDisplaysNumber";
	private static final String RATE_CONDITION = "rateCondition";
	private static final String RATE_DONE = "rateDone";
	/**
	 * 3 days × 24 h × 60 min × 60 s × 1000 ms = 259,200,000 ms; the L keeps the product in long
	 * arithmetic.
	 */
	private static final long TRIAL_PERIOD_MS = 3L * 24 * 60 * 60 * 1000;

	private final Context context;

	public MarketingHelper(Context context) {
		this.context = context;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * With firstTime the stored count is incremented and written back before it is returned, so
	 * the first such call on a fresh file stores and returns 1; otherwise the value is only read.
	 */
	public static int getPromoDisplaysNumber(Context context, boolean firstTime) {
		int number = prefs(context).getInt(PROMO_DISPLAYS, 0);
		if (firstTime) {
			number++;
			setPromoDisplaysNumber(context, number);
		}
		return number;
	}

	public static void setPromoDisplaysNumber(Context context, int number) {
		prefs(context).edit().putInt(PROMO_DISPLAYS, number).commit();
	}

	public static boolean isTrialPeriod(Context context) {
		try {
			long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
			long now = System.currentTimeMillis();
			// An install time later than now, as after the clock is set back, counts as outside
			// the trial.
			return installed <= now && now - installed < TRIAL_PERIOD_MS;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void updateRateCondition() {
		SharedPreferences sPref = prefs(context);
		sPref.edit().putInt(RATE_CONDITION, sPref.getInt(RATE_CONDITION, 0) + 1).commit();
	}

	public boolean showRate(int condition) {
		SharedPreferences sPref = prefs(context);
		// Example: after three updateRateCondition calls showRate(3) is true, until either dialog
		// button is pressed.
		return !sPref.getBoolean(RATE_DONE, false) && sPref.getInt(RATE_CONDITION, 0) >= condition;
	}

	public AlertDialog createRateDialog(String title, final String packageName) {
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs(context).edit().putBoolean(RATE_DONE, true).commit();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs(context).edit().putBoolean(RATE_DONE, true).commit();
					}
				})
				.create();
	}
}
