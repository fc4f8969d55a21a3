/*
 * Holds one captured camera preview frame, its raw bytes and size, and converts it to an ARGB
 * bitmap.
 */
package com.zentenia.app_photoeditor;

import android.graphics.Bitmap;

public class Frame
{
    public final int width;
    public final int height;
    public final byte[] data;

    public Frame(byte[] data, int width, int height)
    {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    /** The NV21 preview data as ARGB pixels (BT.601). */
    public Bitmap toBitmap()
    {
        // NV21 layout: width*height luma bytes, then one interleaved V,U pair for each 2×2 block,
        // so the chroma plane starts at frameSize.
        int frameSize = width * height;
        int[] argb = new int[frameSize];
        for (int j = 0; j < height; j++)
        {
            int uvRow = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++)
            {
                // Luma is offset by 16 and floored at 0.
                int y = Math.max((data[j * width + i] & 0xff) - 16, 0);
                // (i & ~1) selects the pair shared by columns i and i+1; V comes first, then U.
                int uv = uvRow + (i & ~1);
                int v = (data[uv] & 0xff) - 128;
                int u = (data[uv + 1] & 0xff) - 128;

                // The coefficients are scaled by 1024 (1.164 × 1024 ≈ 1192). Results are clamped
                // to 18 bits, and the shifts keep the top 8 bits of each: r<<6 moves bits 10–17 to
                // 16–23, g>>2 to 8–15, b>>10 to 0–7.
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value)
    {
        return value < 0 ? 0 : (value > 262143 ? 262143 : value);
    }
}
