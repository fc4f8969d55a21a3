/*
 * Collects captured frames in order, shared between the camera's preview callback and the encoding
 * thread, together with the per-frame delay in milliseconds that the encoders read.
 */
package com.zentenia.app_photoeditor;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class FrameSaver
{
    private final List<Frame> frames = new ArrayList<Frame>();
    /**
     * Defaults to 200 ms; volatile so a value set on one thread is seen by the encoding thread.
     */
    private volatile int delay = 200;

    public synchronized void addFrame(byte[] data, int width, int height)
    {
        // The buffer is cloned, so later writes to the caller's array don't change the stored
        // frame.
        frames.add(new Frame(data.clone(), width, height));
    }

    public synchronized int getSize()
    {
        return frames.size();
    }

    /** The frame at that place, or null once the frames have been cleared. */
    public synchronized Frame getFrame(int i)
    {
        return i < frames.size() ? frames.get(i) : null;
    }

    /**
     * Not synchronized: the frame is fetched under the lock and converted outside it, so a slow
     * conversion doesn't block addFrame or clearFrames.
     */
    public Bitmap getFrameBitmap(int i)
    {
        Frame frame = getFrame(i);
        return frame == null ? null : frame.toBitmap();
    }

    public synchronized void clearFrames()
    {
        frames.clear();
    }

    public int getDelay()
    {
        return delay;
    }

    public void setDelay(int delay)
    {
        this.delay = delay;
    }
}
