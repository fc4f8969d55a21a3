/*
 * Adapts FrameEncoder to a jcodec AndroidSequenceEncoder, which takes each bitmap directly.
 */
package com.zentenia.app_photoeditor;

import android.content.Context;
import android.graphics.Bitmap;

import org.jcodec.api.android.AndroidSequenceEncoder;

import java.io.File;

/** Writes the frames as an MP4 movie played at the frame delay. */
public class MovieEncoder extends FrameEncoder
{
    private AndroidSequenceEncoder encoder;

    public MovieEncoder(Context context, String folder, String fileName, FrameSaver frameSaver)
    {
        super(context, folder, fileName, frameSaver);
    }

    @Override
    protected void begin(File file, int width, int height) throws Exception
    {
        // Frames per second is 1000 divided by the delay in integer arithmetic, at least 1: 200 ms
        // gives 5, 300 ms gives 3, and any delay over 1000 ms gives 1.
        encoder = AndroidSequenceEncoder.createSequenceEncoder(file, Math.max(1, 1000 / frameSaver.getDelay()));
    }

    @Override
    protected void addFrame(Bitmap bitmap) throws Exception
    {
        encoder.encodeImage(bitmap);
    }

    @Override
    protected void end() throws Exception
    {
        encoder.finish();
    }
}
