/*
 * Shows the camera preview on a surface and, after the record button, captures preview frames into
 * the static FrameSaver until FRAMES_TO_RECORD are held, then opens GIF processing. The camera is
 * opened in onResume and released in onPause. The preview starts from whichever comes last:
 * onResume when the surface is already valid, or surfaceCreated when the camera is already open.
 * The gallery button picks one image and hands its URI to WarpActivity; the camera button switches
 * to RealTimeCameraPreview.
 */
package com.zentenia.app_photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lansatec.apps.funny.photo.R;
import com.smsbackupandroid.lib.ExceptionHandler;
import com.zentenia.realtime.RealTimeCameraPreview;

import java.io.IOException;

public class CameraPreviewActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback
{
    /**
     * Static so the next activity reads the same frames; the record button clears it before each
     * capture.
     */
    public static FrameSaver frameSaver = new FrameSaver();

    public static final int FRAMES_TO_RECORD = 20;
    private static final int PICK_PHOTO_CODE = 2;

    protected Camera camera;
    private SurfaceHolder holder;
    /**
     * Set by the record button, cleared in onPause and once enough frames are held; onPreviewFrame
     * drops frames while it is false.
     */
    private boolean recording = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        holder = ((SurfaceView) findViewById(R.id.cameraPreview)).getHolder();
        holder.addCallback(this);
        initButtons();
    }

    protected int getLayout()
    {
        return R.layout.activity_camera_preview;
    }

    protected void initButtons()
    {
        findViewById(R.id.btnRecord).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                frameSaver.clearFrames();
                recording = true;
            }
        });

        findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_PHOTO_CODE);
            }
        });

        findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startActivity(new Intent(CameraPreviewActivity.this, RealTimeCameraPreview.class));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a URI continues; the single URI goes in a
        // one-element array, the form this extra takes here.
        if (requestCode == PICK_PHOTO_CODE && resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            Intent warp = new Intent(this, WarpActivity.class);
            warp.putExtra(WarpActivity.INTENT_PARAM_URIS, new Uri[] { data.getData() });
            startActivity(warp);
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            // Camera.open returns null when there is no back-facing camera and throws when the
            // camera can't be opened; either way camera stays null and the method returns before
            // using it.
            camera = Camera.open();
        }
        catch (RuntimeException e)
        {
            new ExceptionHandler(e, "CameraPreview");
        }
        if (camera == null)
            return;
        camera.setPreviewCallback(this);
        // If the surface isn't created yet, surfaceCreated starts the preview instead.
        if (holder.getSurface() != null && holder.getSurface().isValid())
        {
            startPreview();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        recording = false;
        if (camera != null)
        {
            // The callback is removed before release so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview()
    {
        try
        {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        }
        catch (IOException e)
        {
            new ExceptionHandler(e, "CameraPreview");
        }
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        if (camera != null)
        {
            startPreview();
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
    {
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
    }

    public void onPreviewFrame(byte[] data, Camera camera)
    {
        if (!recording)
            return;

        // Each frame is stored at the current preview size, and FrameSaver keeps its own clone of
        // the buffer.
        Camera.Size size = camera.getParameters().getPreviewSize();
        frameSaver.addFrame(data, size.width, size.height);
        // With FRAMES_TO_RECORD at 20, the twentieth stored frame ends recording; frames that
        // arrive after that are dropped by the recording check.
        if (frameSaver.getSize() >= FRAMES_TO_RECORD)
        {
            recording = false;
            startActivity(new Intent(this, GIFProcessingActivity.class));
            finish();
        }
    }
}
