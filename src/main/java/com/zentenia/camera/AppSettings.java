/*
 * Reads whether movie output is on from the default shared preferences, false when the key is
 * unset.
 */
package com.zentenia.camera;

import android.content.Context;
import android.preference.PreferenceManager;

public class AppSettings
{
    public static final String GENERATE_MOVIE = "generate_movie";

    public static boolean isDoGenerateMovie(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(GENERATE_MOVIE, false);
    }
}
