/*
 * Keeps a running sum of each pixel's red, green and blue over the frames. After each frame it
 * rebuilds processFrame from the current averages, and end writes the last processFrame as a
 * quality-100 JPEG to the output file.
 */
package com.zentenia.app_photoeditor;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Blends all frames into one long-exposure picture: the average of their pixels. */
public class SlowShutterEncoding extends FrameEncoder
{
    /**
     * Public so a caller can show the blend while it builds; each frame replaces it with a new
     * bitmap.
     */
    public Bitmap processFrame = null;

    private File file;
    private int width;
    private int height;
    private int count;
    /**
     * Three ints per pixel (R, G, B); an int holds over eight million sums of 255.
     */
    private int[] sums;
    private int[] pixels;

    public SlowShutterEncoding(Context context, String folder, String fileName, FrameSaver frameSaver)
    {
        super(context, folder, fileName, frameSaver);
    }

    @Override
    protected void begin(File file, int width, int height)
    {
        this.file = file;
        this.width = width;
        this.height = height;
        count = 0;
        pixels = new int[width * height];
        sums = new int[width * height * 3];
    }

    @Override
    protected void addFrame(Bitmap bitmap)
    {
        // Reads at the first frame's width and height, so each frame must be at least that large.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        count++;
        for (int p = 0; p < pixels.length; p++)
        {
            sums[3 * p] += (pixels[p] >> 16) & 0xff;
            sums[3 * p + 1] += (pixels[p] >> 8) & 0xff;
            sums[3 * p + 2] += pixels[p] & 0xff;
            // Integer division truncates, so red 100 then 101 averages to 100; alpha is forced
            // opaque.
            pixels[p] = 0xff000000 | (sums[3 * p] / count) << 16 | (sums[3 * p + 1] / count) << 8 | (sums[3 * p + 2] / count);
        }
        processFrame = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void end() throws Exception
    {
        OutputStream os = new FileOutputStream(file);
        try
        {
            // If no frame was added, processFrame is null; this call then throws, and FrameEncoder
            // logs the error and deletes the file.
            processFrame.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        finally
        {
            os.close();
        }
    }
}
