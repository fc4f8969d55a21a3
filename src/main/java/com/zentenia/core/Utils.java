/*
 * File and image helpers: a folder under external storage, created when absent; a timestamped file
 * name; a bitmap decoded and scaled to fit a box; and a Flurry event with one value.
 */
package com.zentenia.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class Utils {

	public static String getFolderPath(String folderName) {
		File folder = new File(Environment.getExternalStorageDirectory(), folderName);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder.getAbsolutePath();
	}

	public static String getDateFileName() {
		// Names differ only down to the millisecond, so two calls in the same millisecond give the
		// same name.
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
	}

	public static String getFullFileName(String folderName, String ext) {
		return getFolderPath(folderName) + File.separator + getDateFileName() + "." + ext;
	}

	public static Bitmap getThumbnailFromPath(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size; a file that can't be decoded gives no size and
		// returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}

		options.inSampleSize = 1;
		// The factor doubles while the result still covers the box. For 4000×3000 into 1000×700,
		// the factor goes to 2, then 4 (1000×750), and stops because 4000/8 is under 1000.
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap decoded = BitmapFactory.decodeFile(path, options);

		// In that example scale = min(1000/1000, 700/750) ≈ 0.933, giving a 933×700 thumbnail.
		float scale = Math.min((float) width / decoded.getWidth(), (float) height / decoded.getHeight());
		// Never enlarged: an image that already fits is returned as decoded.
		if (scale >= 1.0f) {
			return decoded;
		}
		Bitmap thumbnail = Bitmap.createScaledBitmap(decoded,
				Math.max(1, Math.round(decoded.getWidth() * scale)),
				Math.max(1, Math.round(decoded.getHeight() * scale)), true);
		decoded.recycle();
		return thumbnail;
	}

	public static void reportFlurryEvent(String event, String value) {
		FlurryAgent.logEvent(event, Collections.singletonMap("value", value));
	}
}
