/*
 * Implements begin, addFrame and end over a GifEncoder that writes to the output file, reusing one
 * pixel buffer sized for the first frame.
 */
package com.zentenia.app_photoeditor;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/** Writes the frames as an animated GIF that loops, each frame shown for the frame delay. */
public class GIFEncoding extends FrameEncoder
{
    private OutputStream os;
    private GifEncoder encoder;
    private ImageOptions options;
    private int[] pixels;

    public GIFEncoding(Context context, String folder, String fileName, FrameSaver frameSaver)
    {
        super(context, folder, fileName, frameSaver);
    }

    @Override
    protected void begin(File file, int width, int height) throws Exception
    {
        os = new FileOutputStream(file);
        try
        {
            // If the encoder can't be created the stream is closed here, because FrameEncoder
            // calls end only after begin has returned.
            encoder = new GifEncoder(os, width, height, 0);
        }
        catch (IOException e)
        {
            os.close();
            throw e;
        }
        // The delay is read once at begin, so every frame gets the same delay.
        options = new ImageOptions().setDelay(frameSaver.getDelay(), TimeUnit.MILLISECONDS);
        // Sized for the first frame, which holds only while every frame shares that size.
        pixels = new int[width * height];
    }

    @Override
    protected void addFrame(Bitmap bitmap) throws Exception
    {
        int width = bitmap.getWidth();
        // The stride equals the bitmap width, so rows lie back to back in pixels.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
        encoder.addImage(pixels, width, options);
    }

    @Override
    protected void end() throws Exception
    {
        try
        {
            encoder.finishEncoding();
        }
        finally
        {
            // The stream is closed even when finishing the GIF fails.
            os.close();
        }
    }
}
