/*
 * Drives a subclass through begin, one addFrame per saved frame, then end, on an AsyncTask, and
 * reports start, per-frame progress and the final path to the OnEncoding listener. The first frame
 * sets the output size. Each frame's bitmap is built, passed to addFrame and recycled in turn. A
 * successful run reports the output path; a failure or cancellation deletes the output file and
 * reports an empty string.
 */
package com.zentenia.app_photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.smsbackupandroid.lib.ExceptionHandler;

import java.io.File;

/** Runs an encoding of the saved frames off the UI thread and reports it to OnEncoding on the UI thread. */
public abstract class FrameEncoder implements IEncoder
{
    /**
     * Read by subclasses for the frame delay.
     */
    protected final FrameSaver frameSaver;
    private final File outputFile;
    private OnEncoding onEncoding;
    /**
     * The latest task; startEncoding replaces it, so cancelEncoding reaches only the run started
     * last.
     */
    private EncodingTask task;

    protected FrameEncoder(Context context, String folder, String fileName, FrameSaver frameSaver)
    {
        this.frameSaver = frameSaver;
        this.outputFile = new File(folder, fileName);
    }

    /** Opens the output for frames of that size. */
    protected abstract void begin(File file, int width, int height) throws Exception;

    /** Adds one frame's pixels to the output. */
    protected abstract void addFrame(Bitmap bitmap) throws Exception;

    /** Completes and closes the output. */
    protected abstract void end() throws Exception;

    public void setOnEncoding(OnEncoding onEncoding)
    {
        this.onEncoding = onEncoding;
    }

    public void startEncoding()
    {
        task = new EncodingTask();
        // AsyncTask requires execute on the UI thread, and the listener callbacks run there.
        task.execute();
    }

    public void cancelEncoding(boolean mayInterruptIfRunning)
    {
        if (task != null)
        {
            task.cancel(mayInterruptIfRunning);
        }
    }

    private class EncodingTask extends AsyncTask<Void, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {
            if (onEncoding != null)
                onEncoding.onStart(outputFile.getPath());
        }

        @Override
        protected String doInBackground(Void... params)
        {
            try
            {
                Frame first = frameSaver.getFrame(0);
                // An empty saver fails here before begin opens anything; the catch below logs it,
                // the file is deleted and "" is returned.
                if (first == null)
                    throw new IllegalStateException("no frames to encode");
                begin(outputFile, first.width, first.height);
                // The count is read once; if the frames are cleared mid-run, getFrameBitmap
                // returns null and the loop stops early.
                int n = frameSaver.getSize();
                try
                {
                    for (int i = 0; i < n && !isCancelled(); i++)
                    {
                        Bitmap bitmap = frameSaver.getFrameBitmap(i);
                        if (bitmap == null)
                            break;
                        try
                        {
                            addFrame(bitmap);
                        }
                        finally
                        {
                            // The bitmap is recycled even when addFrame throws, so addFrame must
                            // be done with it before returning.
                            bitmap.recycle();
                        }
                        // Progress is 1-based: after the first frame onAddFrame gets 1, after the
                        // last it gets n.
                        publishProgress(i + 1);
                    }
                }
                finally
                {
                    // Once begin has returned, end runs whether the loop completes, stops early or
                    // throws, so the subclass can close what begin opened.
                    end();
                }
                // A cancelled run falls through to delete the file, and onCancelled handles the
                // result instead of onPostExecute.
                if (!isCancelled())
                    return outputFile.getPath();
            }
            catch (Exception e)
            {
                new ExceptionHandler(e, "Encoding " + outputFile.getName());
            }
            outputFile.delete();
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            if (onEncoding != null)
                onEncoding.onAddFrame(values[0]);
        }

        @Override
        protected void onPostExecute(String outputPath)
        {
            if (onEncoding != null)
                onEncoding.onFinish(outputPath);
        }

        @Override
        protected void onCancelled(String outputPath)
        {
            // Deleting here as well covers a cancel that lands after doInBackground has already
            // returned the path.
            outputFile.delete();
            if (onEncoding != null)
                onEncoding.onFinish("");
        }
    }
}
