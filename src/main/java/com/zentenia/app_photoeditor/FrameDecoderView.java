/*
 * Plays back the frames stored in CameraPreviewActivity.frameSaver inside this ImageView, each
 * rotated by 90 degrees. startAnimation sets the animating flag and starts a worker thread running
 * run(). That loop builds a rotated copy of each saved frame in mNextBitmap, then posts
 * updateResults to the handler. updateResults swaps the shown bitmap, recycles the old one and
 * reports the frame index to the OnPlaying listener. stopAnimation clears the flag and interrupts
 * the worker, which exits after the current frame. The worker and the UI thread share the bitmap
 * fields without locking, so onDraw skips a bitmap that has already been recycled.
 */
package com.zentenia.app_photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class FrameDecoderView extends ImageView implements Runnable
{
    /**
     * Callback told the index of each frame once updateResults has put it on screen; it runs on
     * the handler's thread.
     */
    public interface OnPlaying
    {
        void onShowFrame(int fm);
    }

    /**
     * Created together with the view, so posts run on the thread that built it; updateResults
     * changes the image and must run there.
     */
    private final Handler handler = new Handler();
    private boolean animating = false;
    private Thread animationThread;
    private Bitmap mPrevBitmap;
    private Bitmap mFrameBitmap;
    private Bitmap mNextBitmap;
    private OnPlaying onPlaying;
    /**
     * Times in nanoseconds; interval is how long one frame took to fetch and rotate, and it is
     * subtracted from the frame delay before sleeping.
     */
    private Long startTime;
    private Long endTime;
    private Long interval;

    public void setOnPlaying(final OnPlaying onPlaying)
    {
        this.onPlaying = onPlaying;
    }

    public FrameDecoderView(final Context context)
    {
        super(context);
    }

    public FrameDecoderView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        if (getDrawable() != null)
        {
            // The drawable is expected to be a BitmapDrawable, as set by setImageBitmap in
            // updateResults.
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            // Skip drawing once the shown frame has been recycled
            if (bitmap != null && !bitmap.isRecycled())
            {

                super.onDraw(canvas);
            }

        }
    }

    public void startAnimation()
    {
        setAnimating(true);

        // canStart always returns true here, so every call starts a new worker thread.
        if (canStart())
        {
            animationThread = new Thread(this);
            animationThread.start();
        }
    }

    public void stopAnimation()
    {
        setAnimating(false);

        if (animationThread != null)
        {
            // The interrupt cuts short the worker's sleep; the worker then sees animating is false
            // and leaves both loops.
            animationThread.interrupt();
            animationThread = null;
        }
    }

    private boolean canStart()
    {
        return true;
    }

    /**
     * Index of the frame the worker prepared last, read on the UI thread by updateResults.
     */
    private int currentFrame = 0;

    public void run()
    {
		do
		{
            // The frame count is read once per pass, so frames added during a pass are only played
            // on the next pass.
            int n = CameraPreviewActivity.frameSaver.getSize();
			for (int i = 0; i < n; i++)
		    {
		    	try
		            {   
					startTime = System.nanoTime();
					Matrix matrix = new Matrix();
		            matrix.postRotate(90);
					mFrameBitmap = CameraPreviewActivity.frameSaver.getFrameBitmap(i);
		            Frame frame = CameraPreviewActivity.frameSaver.getFrame(i);
					if(frame!=null && mFrameBitmap!=null){
						// Copies the region (0,0,width,height) of the saved bitmap through the
						// rotation, so a 640x480 frame becomes a 480x640 bitmap.
						mNextBitmap = Bitmap.createBitmap(mFrameBitmap,0,0,frame.width, frame.height,matrix,false);
		                 Log.d("loadBitmap", "get frame number " + i + "/" + n);
		                 currentFrame = i;
		                 handler.post(updateResults);
					}
					endTime = System.nanoTime();
					interval = endTime - startTime;
					Log.d("decode time", "decode time = " + interval);
		            }
		            catch (ArrayIndexOutOfBoundsException ex)
		            {
		            }
		        
		        try
                {
		            // Sleep for the rest of the frame delay after decoding
		            int time = CameraPreviewActivity.frameSaver.getDelay() - (int) (interval/1000000);
		            if(time>0){
		            	Thread.sleep(time);
		            	Log.d("loadBitmap", "after sleep");
		            }
                }
                catch (InterruptedException e)
                {
                }
		        // Checked after every frame, so stopAnimation takes effect within one frame
		        // instead of at the end of the pass.
		        if (!isAnimating())
                    break;
		    }
			
		} while (isAnimating());
    }
    
    private final Runnable updateResults = new Runnable()
    {
        public void run()
        {
            // Drops posts that arrive after stopAnimation.
            if (animating)
            {
                try
                {
                    if (mNextBitmap != null && !mNextBitmap.isRecycled())
                    {
                        
                    	// Keeps the old bitmap and recycles it only after the new one is set, and
                    	// only when it is a different object.
                    	BitmapDrawable bd = (BitmapDrawable) getDrawable();
                        Bitmap b = null;
                        if(bd!=null)
                        	b = bd.getBitmap();
                        setImageBitmap(mNextBitmap);
                        if (b != null && b != mNextBitmap)
                        	b.recycle();
                    }
                    if (onPlaying != null)
                    {
                        onPlaying.onShowFrame(currentFrame);
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    public boolean isAnimating()
    {
        return animating;
    }

    private void setAnimating(final boolean animating)
    {
        this.animating = animating;
    }
}
