/*
 * Shows the first of the URIs passed in, scaled to fit the screen. The warp button forwards the
 * same URIs and the start_from_camera flag to WarpActivity, then closes this screen.
 */
package com.zentenia.app_photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.lansatec.apps.funny.photo.R;
import com.zentenia.core.Utils;

public class ChooseProcessingActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_processing);

        final Parcelable[] uris = getIntent().getParcelableArrayExtra(WarpActivity.INTENT_PARAM_URIS);
        // Defaults to false when the extra is absent, and is passed on unchanged.
        final boolean startFromCamera = getIntent().getBooleanExtra("start_from_camera", false);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        ImageView picture = findViewById(R.id.imgPicture);
        // The URI's path is read as a file path. When getThumbnailFromPath can't read the size it
        // returns null, and setImageBitmap(null) leaves the view empty.
        picture.setImageBitmap(Utils.getThumbnailFromPath(((Uri) uris[0]).getPath(), dm.widthPixels, dm.heightPixels));

        findViewById(R.id.btnWarp).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(ChooseProcessingActivity.this, WarpActivity.class);
                intent.putExtra(WarpActivity.INTENT_PARAM_URIS, uris);
                intent.putExtra("start_from_camera", startFromCamera);
                startActivity(intent);
                finish();
            }
        });
    }
}
