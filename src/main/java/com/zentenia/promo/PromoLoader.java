/*
 * Offers another app in a dialog, but only when a string resource names its package and that
 * package has no launch intent here. The resource is looked up by name at run time, so a build
 * without it skips the dialog. showContent returns true as soon as the dialog is shown, before the
 * user picks a button.
 */
package com.zentenia.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class PromoLoader
{
    private final Activity activity;
    private final String name;

    public PromoLoader(Activity activity, String name)
    {
        this.activity = activity;
        this.name = name;
    }

    public boolean showContent()
    {
        // getIdentifier returns 0 when no string resource of that name exists.
        int resId = activity.getResources().getIdentifier("promo_app_packagename", "string", activity.getPackageName());
        if (resId == 0)
        {
            return false;
        }
        final String packageName = activity.getString(resId);
        // An empty name, or a package that can already be launched, leaves nothing to promote.
        if (packageName.equals("") || activity.getPackageManager().getLaunchIntentForPackage(packageName) != null)
        {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle(name)
                .setPositiveButton("Get it", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Opens a market details URI for the named package.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
        return true;
    }
}
