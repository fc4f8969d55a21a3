/*
 * Launch screen that opens the home screen at once and closes itself.
 */
package com.zentenia.app_photoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity
{
    /**
     * The context is not used; CameraPreviewActivity is returned in every case.
     */
    public static Class<?> getHomeScreenClass(Context context)
    {
        return CameraPreviewActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, getHomeScreenClass(getApplicationContext())));
        finish();
    }
}
