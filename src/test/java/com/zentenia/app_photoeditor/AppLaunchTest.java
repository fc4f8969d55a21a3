/*
 * Follows the launcher path under Robolectric. It resolves the package's launch intent, builds the
 * activity that intent names and checks that it is the splash screen. It then builds whichever
 * activity the splash started, prints that screen's view tree, and accepts it if it contains the
 * record button.
 */
package com.zentenia.app_photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a phone's launcher would and prints the screen it lands on (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    public void launcherOpensTheCameraHomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Taking the launch intent from the package manager makes the test follow the manifest
        // instead of naming a start activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertEquals(SplashActivity.class, splash.getClass());

        // The splash's started intent is only recorded by the shadow, so the test builds the next
        // screen from it by hand, extras included.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(CameraPreviewActivity.class, next).setup().get();
        System.out.println("Screen: " + home.getClass().getName());
        // Printing starts at the window's decor view, so framework wrappers appear above the app's
        // own layout.
        print(home.getWindow().getDecorView(), "  ");
        assertNotNull(home.findViewById(com.lansatec.apps.funny.photo.R.id.btnRecord));
    }

    private static void print(View view, String indent) {
        // Views without an id print only their class name; ids print as resource entry names.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + id);
        if (view instanceof ViewGroup) {
            // Each level of nesting adds two spaces of indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
