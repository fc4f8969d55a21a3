/*
 * Overrides CameraPreviewActivity's layout, button setup and preview callback. A shutter click
 * only raises a flag. The next preview frame is converted through Frame, using the camera's
 * current preview size. It is written to a new file name in the photo folder and passed to
 * WarpActivity as a one-element Uri array, and then this screen finishes.
 */
package com.zentenia.realtime;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;

import com.lansatec.apps.funny.photo.R;
import com.smsbackupandroid.lib.ExceptionHandler;
import com.zentenia.app_photoeditor.CameraPreviewActivity;
import com.zentenia.app_photoeditor.Frame;
import com.zentenia.app_photoeditor.WarpActivity;
import com.zentenia.core.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** A live camera preview whose shutter saves the next preview frame as a JPEG and warps it. */
public class RealTimeCameraPreview extends CameraPreviewActivity
{
    /**
     * Raised by the shutter button and cleared by onPreviewFrame, so one tap captures at most one
     * frame.
     */
    private boolean shoot = false;

    @Override
    protected int getLayout()
    {
        return R.layout.activity_realtime;
    }

    @Override
    protected void initButtons()
    {
        findViewById(R.id.btnShutter).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                shoot = true;
            }
        });
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        if (!shoot)
            return;
        // Cleared before the save, so later frames are ignored even if writing fails.
        shoot = false;

        // The buffer carries no size, so its dimensions are read from the camera's parameters.
        Camera.Size size = camera.getParameters().getPreviewSize();
        File file = new File(Utils.getFullFileName(getString(R.string.photoFolder), "jpg"));
        try
        {
            OutputStream os = new FileOutputStream(file);
            // JPEG quality 95 on the 0 to 100 scale.
            new Frame(data, size.width, size.height).toBitmap().compress(Bitmap.CompressFormat.JPEG, 95, os);
            os.close();
        }
        catch (IOException e)
        {
            // On a write failure the exception goes to ExceptionHandler and the screen stays open
            // without starting the warp.
            new ExceptionHandler(e, "Shutter");
            return;
        }

        Intent intent = new Intent(this, WarpActivity.class);
        intent.putExtra(WarpActivity.INTENT_PARAM_URIS, new Uri[] { Uri.fromFile(file) });
        intent.putExtra("start_from_camera", true);
        startActivity(intent);
        // Finishing removes this preview from the back stack, so going back from the warp screen
        // does not return here.
        finish();
    }
}
