/*
 * Lets the user warp one photo in a WarpView and saves the result. initData reads the image URIs
 * from the intent, or the path stored in the "Warp" preferences when there are none. The first
 * window-focus change loads a thumbnail of the first file into the WarpView, sized to the view.
 * The four tool buttons switch WarpView modes. The next button runs SaveTask, which passes the
 * full decoded file to warpView.recalcAndDraw, writes the warp bitmap as a PNG and forwards the
 * new file to ChooseProcessingActivity. The back button and system back leave for the camera or
 * home screens. Ads are shown unless the show_ads resource is false.
 */
package com.zentenia.app_photoeditor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lansatec.apps.funny.photo.R;
import com.zentenia.ad.Banner;
import com.zentenia.core.Utils;
import com.zentenia.realtime.RealTimeCameraPreview;
import com.zentenia.ui.BaseActivity;
import com.zentenia.views.WarpView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class WarpActivity extends BaseActivity
{

    private ImageView back;
    private ImageView next;
    private ImageView grid;
    private ImageView toolPull, toolPush, toolMove, toolEraser;
    public Bitmap mBitmap;
    /**
     * Intent extra key for a Parcelable array of image URIs; initData reads it here, and SaveTask
     * passes it to ChooseProcessingActivity.
     */
    public static final String INTENT_PARAM_URIS = "uris";
    /**
     * File paths resolved from the intent; only the first entry is used for the preview and for
     * saving.
     */
    private ArrayList<String> originalFileNames = new ArrayList<String>();

    private ProgressBar bar;
    /**
     * True until the first focus change, so the preview is built once, after the WarpView has been
     * laid out.
     */
    private boolean firstStart = true;
    private WarpView warpView;
    private ImageView restore;
    private AdView adView;
    /**
     * Read from the "start_from_camera" extra; it decides where system back goes and is forwarded
     * to the next activity on save.
     */
    private boolean returnToCameraActivity = false;
    
    @Override
    protected int getRootLayout()
    {
        return R.layout.activity_warp;
    }

    @Override
    protected int getPortraitLayout()
    {
        return R.layout.activity_warp;
    }

    @Override
    protected int getLandscapeLayout()
    {
        return R.layout.activity_warp;
    }

    @Override
    protected String getFlurryKey()
    {
        return getString(R.string.flurryApiKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initViews();
        initData(getIntent());
        
        if (!IsAdsHidden())
        {
        	Banner.show(this);
          	Banner.loadBanner(this, 1, getString(R.string.adUnitIdInterstitial), false);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Redraws the view now, and again after the one-second WaitTask.
        warpView.invalidate();
        WaitTask waitTask = new WaitTask();
        waitTask.execute();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Replaces the paths that SaveTask reads; the preview bitmap itself is only built on the
        // first focus change.
        initData(intent);
        super.onNewIntent(intent);
    }

    private void initViews()
    {
        back = findViewById(R.id.activity_document_touch_back);
        next = findViewById(R.id.activity_document_touch_next);
        restore = findViewById(R.id.restore);
        grid = findViewById(R.id.grid);
        toolPull = findViewById(R.id.toolPull);
        toolPush = findViewById(R.id.toolPush);
        toolMove = findViewById(R.id.toolMove);
        toolEraser = findViewById(R.id.toolEraser);
        imgLockScreen = findViewById(R.id.imgLockScreen);
        bar = findViewById(R.id.activity_document_touch_bar);
        warpView = findViewById(R.id.warpView);
        adView = findViewById(R.id.adView);
        restore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                warpView.restore();
            }

        });

        grid.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                warpView.toggleGrid();
            }

        });

        // Each tool button sets its WarpView mode and shows its own icon as on and the other three
        // as off, so only one tool looks selected.
        toolPull.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                warpView.setMode(WarpView.MODE_PULL);
                toolPull.setImageResource(R.drawable.tool_pull_on);
                toolPush.setImageResource(R.drawable.tool_push_off);
                // The move tool icons come from the R class of com.smsbackupandroid.lib, not from
                // this app's R.
                toolMove.setImageResource(com.smsbackupandroid.lib.R.drawable.tool_move_off);
                toolEraser.setImageResource(R.drawable.tool_eraser_off);
            }

        });

        toolPush.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                warpView.setMode(WarpView.MODE_PUSH);
                toolPull.setImageResource(R.drawable.tool_pull_off);
                toolPush.setImageResource(R.drawable.tool_push_on);
                toolMove.setImageResource(com.smsbackupandroid.lib.R.drawable.tool_move_off);
                toolEraser.setImageResource(R.drawable.tool_eraser_off);
            }
        });

        toolMove.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                warpView.setMode(WarpView.MODE_MOVE);
                toolPull.setImageResource(R.drawable.tool_pull_off);
                toolPush.setImageResource(R.drawable.tool_push_off);
                toolMove.setImageResource(com.smsbackupandroid.lib.R.drawable.tool_move_on);
                toolEraser.setImageResource(R.drawable.tool_eraser_off);
            }
        });
        
        toolEraser.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                warpView.setMode(WarpView.MODE_ERASER);
                toolPull.setImageResource(R.drawable.tool_pull_off);
                toolPush.setImageResource(R.drawable.tool_push_off);
                toolMove.setImageResource(com.smsbackupandroid.lib.R.drawable.tool_move_off);
                toolEraser.setImageResource(R.drawable.tool_eraser_on);
            }
        });

        if (!IsAdsHidden())
        {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Always returns to CameraPreviewActivity, unlike onBackPressed, which checks
                // returnToCameraActivity.
                Intent intent = new Intent(self(), CameraPreviewActivity.class);
                startActivity(intent);
                WarpActivity.this.finish();
            }
        });

        next.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                SaveTask saveTask=new SaveTask();
                saveTask.execute();
            }
        });
    }

    private Context self()
    {
        return this;
    }

    private void initData(Intent intent)
    {
        originalFileNames.clear();
        Parcelable[] imgUris = intent.getParcelableArrayExtra(INTENT_PARAM_URIS);
        returnToCameraActivity = intent.getBooleanExtra("start_from_camera", false);
        if (imgUris != null)
        {
            String[] proj =
            {
                MediaStore.Images.Media.DATA
            };
            for (Parcelable uri : imgUris)
            {
                // Resolves a content URI to its file path through the DATA column; when the query
                // gives no cursor, the URI's own path is used as the file path.
                Cursor cursor = managedQuery((Uri) uri, proj, null, null, null);
                if (cursor != null)
                {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // Only the first row of the result is read.
                    cursor.moveToFirst();
                    originalFileNames.add(cursor.getString(column_index));
                }
                else
                {
                    originalFileNames.add(((Uri) uri).getPath());
                }
            }

            // Stores the first path so that a later intent without URIs reopens the same image.
            SharedPreferences sPref = getSharedPreferences("Warp", 0);
            SharedPreferences.Editor ed = sPref.edit();
            ed.putString("originalFileNames", originalFileNames.get(0));
            ed.commit();
        }
        else
        { // imgUris==null
            SharedPreferences sPref = getSharedPreferences("Warp", 0);
            // Without URIs, falls back to the path stored by an earlier call.
            originalFileNames.add(sPref.getString("originalFileNames", ""));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The preview is built here because the WarpView usually has its size by now;
        // createAndConfigurePreview still falls back to the display size when it does not.
        if (firstStart)
        {
            createAndConfigurePreview(originalFileNames.get(0));
            firstStart = false;
        }
    }

    public class SaveTask extends AsyncTask<Void, Integer, Void>
    {
    	/**
    	 * Output path is fixed when the task is created: a new file name with a png extension in
    	 * the photo folder, from Utils.getFullFileName.
    	 */
    	String outputPath = Utils.getFullFileName(getApplicationContext().getString(R.string.photoFolder), "png");
    	/**
    	 * Set only after the PNG has been written and closed; onPostExecute moves on only when it
    	 * is true.
    	 */
    	boolean saved = false;
    	
        @Override
        protected void onPreExecute()
        {
            // Shows the progress bar and the overlay image while saving.
            lockScreen();
        }

        @Override
        protected Void doInBackground(Void... params)
        {

        	String path = originalFileNames.get(0);

            try
            {
            	// Decodes the original file, not the thumbnail shown in the view, so the saved
            	// image comes from the source file.
            	Bitmap bitmap = BitmapFactory.decodeFile(path);
                warpView.recalcAndDraw(bitmap);
                OutputStream os = new FileOutputStream(outputPath);
                // PNG is lossless, so the quality argument of 100 has no effect.
                warpView.getWarpBitmap().compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
                saved = true;
                
                // Releases the WarpView bitmaps and the decoded source, because the activity
                // finishes once the save succeeds.
                warpView.disposeBitmaps();
                
                if (bitmap != null && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
			return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
        	// Unlocks on both paths; if the save failed, the user stays in the editor.
        	unlockScreen();
            if (!saved)
                return;
            Intent intent = new Intent(self(), ChooseProcessingActivity.class);
            List<Uri> uris = new ArrayList<Uri>();
            // Wraps the saved file path as a Uri, so the next activity gets the same extra shape
            // that initData reads here.
            uris.add(Uri.parse(outputPath));
            intent.putExtra(INTENT_PARAM_URIS, uris.toArray(new Uri[1]));
            intent.putExtra("start_from_camera", returnToCameraActivity);
            startActivity(intent);
        	WarpActivity.this.finish();
        }

        @Override
        protected void onCancelled() {
        	unlockScreen();
            super.onCancelled();
        }
    }

    /**
     * Sleeps one second off the UI thread, then invalidates warpView on the UI thread in
     * onPostExecute.
     */
    public class WaitTask extends AsyncTask<Void, Integer, Void>
    {

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            if (warpView != null)
            {
                warpView.invalidate();
            }
        }

    }

    @Override
    public void onBackPressed()
    {
        // Goes to RealTimeCameraPreview when the editor was opened from the camera, otherwise to
        // the home screen class chosen by SplashActivity.
        if (returnToCameraActivity){
        	Intent intent = new Intent(this, RealTimeCameraPreview.class);
            startActivity(intent);
        }else{
        	Intent intent = new Intent(this, SplashActivity.getHomeScreenClass(getApplicationContext()));
        	startActivity(intent);
        }
        finish();
    }

    public boolean IsAdsHidden()
    {
    	// Ads are hidden when the show_ads bool resource is false.
    	return !getResources().getBoolean(R.bool.show_ads);
    }

    @Override
    protected boolean isFullVersion()
    {
        // Counts as the full version when the package name contains "full".
        return getPackageName().contains("full");
    }
    
    public int getProcImageViewHeight()
    {
        // The default display's height and width, used only as the fallback preview size.
        return getWindowManager().getDefaultDisplay().getHeight();
    }

    public int getProcImageViewWidth()
    {
        return getWindowManager().getDefaultDisplay().getWidth();
    }

    private void createAndConfigurePreview(String fileName)
    {
        try
        {
            // Recycles any earlier preview before loading a new one.
            if(mBitmap!=null && !mBitmap.isRecycled())
            	mBitmap.recycle();

            int realWidth = warpView.getWidth();
            int realHeight = warpView.getHeight();
            // Fall back to the display size while the view is not laid out yet
            int width = realWidth>0? realWidth : getProcImageViewWidth();
            int height = realHeight>0? realHeight : getProcImageViewHeight();
  
            mBitmap = Utils.getThumbnailFromPath(fileName, width, height);
            
            warpView.setWarpBitmap(mBitmap);
        }
        catch (Exception e)
        {
            
            e.printStackTrace();
            // A failure is printed and logged to Flurry; the WarpView is then left without a new
            // bitmap.
            FlurryAgent.logEvent("CreateAndConfigurePreviewError");
        }
    }

    private ImageView imgLockScreen;
    private void lockScreen() {
    	bar.setVisibility(ProgressBar.VISIBLE);
    	imgLockScreen.setVisibility(ImageView.VISIBLE);
	}
    
    private void unlockScreen() {
    	bar.setVisibility(ProgressBar.INVISIBLE);
    	imgLockScreen.setVisibility(ImageView.INVISIBLE);
	}
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Any exception or error from disposeBitmaps is swallowed while the activity is destroyed.
        try{
        	warpView.disposeBitmaps();
        }catch(Exception ex){
        }catch(Throwable ex){
        }
    }
}
