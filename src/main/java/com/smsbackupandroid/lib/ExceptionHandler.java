/*
 * Reports a caught throwable by logging it under its place and sending it to Flurry as an error.
 */
package com.smsbackupandroid.lib;

import android.util.Log;

import com.flurry.android.FlurryAgent;

public class ExceptionHandler {
	public ExceptionHandler(Throwable exception, String where) {
		Log.e("ExceptionHandler", where, exception);
		FlurryAgent.onError(where, String.valueOf(exception.getMessage()), exception);
	}
}
