/*
 * Base activity that picks its content layout from the orientation at creation and wraps each
 * visible period in an analytics session. Subclasses supply three layout ids and the session key.
 * Portrait and landscape get their own layouts, and any other orientation value, such as
 * undefined, falls back to the root layout.
 */
package com.zentenia.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

public abstract class BaseActivity extends Activity
{
    protected abstract int getRootLayout();

    protected abstract int getPortraitLayout();

    protected abstract int getLandscapeLayout();

    protected abstract String getFlurryKey();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            setContentView(getPortraitLayout());
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            setContentView(getLandscapeLayout());
        }
        else
        {
            setContentView(getRootLayout());
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Opened in onStart and closed in onStop, so a session spans exactly the time the activity
        // is visible.
        FlurryAgent.onStartSession(this, getFlurryKey());
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    protected boolean isFullVersion()
    {
        // True if "full" appears anywhere in the package name, for example a name ending in .full.
        // The match is case-sensitive.
        return getPackageName().contains("full");
    }
}
