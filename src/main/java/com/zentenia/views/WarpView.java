/*
 * Warps a bitmap by moving the vertices of a 33 by 33 grid and drawing it with drawBitmapMesh.
 * setWarpBitmap lays the rest grid out in bitmap pixels and copies it into verts. Touches are
 * mapped back through the inverse of the fit-to-view matrix, so the mesh always stays in bitmap
 * coordinates. recalcAndDraw scales the same vertices to a larger picture and renders it off
 * screen. After disposeBitmaps, draws and touches do nothing until a new bitmap is set.
 */
package com.zentenia.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Shows a picture through a mesh that touch drags warp; the same mesh redraws the full-size picture. */
public class WarpView extends View
{
    /**
     * Chosen through setMode. In warp, any value other than pull, push or move behaves as the
     * eraser.
     */
    public static final int MODE_PULL = 0;
    public static final int MODE_PUSH = 1;
    public static final int MODE_MOVE = 2;
    public static final int MODE_ERASER = 3;

    private static final int MESH_WIDTH = 32;
    private static final int MESH_HEIGHT = 32;
    /**
     * 32 cells each way give 33 vertices per row and column, so COUNT is 1089.
     */
    private static final int COUNT = (MESH_WIDTH + 1) * (MESH_HEIGHT + 1);
    // share of the way to the finger that a vertex under the brush centre moves at each touch step
    private static final float STRENGTH = 0.2f;

    /**
     * Rest position of each vertex as x,y pairs in bitmap pixels. Vertex (x, y) starts at index 2
     * * (y * 33 + x).
     */
    private final float[] orig = new float[COUNT * 2];
    /**
     * Current warped positions in the same layout, edited in place by warp and drawn by onDraw.
     */
    private final float[] verts = new float[COUNT * 2];
    /**
     * Maps bitmap coordinates to view coordinates, and inverse maps touches back. Both are rebuilt
     * before every draw and touch because the view size can change.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint gridPaint = new Paint();
    private Bitmap bitmap;
    private Bitmap warpBitmap;
    private boolean showGrid = false;
    private int mode = MODE_PULL;
    /**
     * Previous touch point in bitmap coordinates, used for the drag delta in move mode.
     */
    private float lastX, lastY;

    public WarpView(Context context)
    {
        super(context);
        gridPaint.setColor(Color.WHITE);
    }

    public WarpView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        gridPaint.setColor(Color.WHITE);
    }

    /**
     * Rebuilds the rest grid for the new bitmap's size; for example, a bitmap 640 pixels wide
     * gives x steps of 20. With null, the old grid stays and restore copies it anyway.
     */
    public void setWarpBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        if (bitmap != null)
        {
            for (int y = 0; y <= MESH_HEIGHT; y++)
            {
                for (int x = 0; x <= MESH_WIDTH; x++)
                {
                    int i = 2 * (y * (MESH_WIDTH + 1) + x);
                    orig[i] = (float) bitmap.getWidth() * x / MESH_WIDTH;
                    orig[i + 1] = (float) bitmap.getHeight() * y / MESH_HEIGHT;
                }
            }
        }
        // Drops any warp made on the previous bitmap.
        restore();
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void toggleGrid()
    {
        showGrid = !showGrid;
        invalidate();
    }

    /**
     * Copies every rest position over the warped ones and redraws, which undoes all warps.
     */
    public void restore()
    {
        System.arraycopy(orig, 0, verts, 0, verts.length);
        invalidate();
    }

    /**
     * Fits the whole bitmap in the view at its aspect ratio and centres it. For example, a 200x100
     * bitmap in a 400x400 view gets scale 2, an x offset of 0 and a y offset of 100. Needs a
     * non-null bitmap.
     */
    private void updateMatrix()
    {
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Bitmap shown = bitmap;
        // Drawing a recycled bitmap fails, so a recycled bitmap is skipped like a missing one.
        if (shown == null || shown.isRecycled())
            return;

        updateMatrix();
        canvas.save();
        // Concatenating the matrix lets verts stay in bitmap coordinates; canvas.restore removes
        // it again.
        canvas.concat(matrix);
        canvas.drawBitmapMesh(shown, MESH_WIDTH, MESH_HEIGHT, verts, 0, null, 0, null);
        if (showGrid)
        {
            for (int y = 0; y <= MESH_HEIGHT; y++)
            {
                for (int x = 0; x <= MESH_WIDTH; x++)
                {
                    int i = 2 * (y * (MESH_WIDTH + 1) + x);
                    // Each vertex draws a line to its right neighbour and one to the vertex below,
                    // which sits 2 * 33 entries further on. The last column and the last row skip
                    // the line that would leave the grid.
                    if (x < MESH_WIDTH)
                        canvas.drawLine(verts[i], verts[i + 1], verts[i + 2], verts[i + 3], gridPaint);
                    if (y < MESH_HEIGHT)
                        canvas.drawLine(verts[i], verts[i + 1], verts[i + 2 * (MESH_WIDTH + 1)], verts[i + 2 * (MESH_WIDTH + 1) + 1], gridPaint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (bitmap == null)
            return false;

        updateMatrix();
        float[] p = { event.getX(), event.getY() };
        inverse.mapPoints(p);
        int action = event.getActionMasked();
        // On ACTION_DOWN the last point is reset first, so the down event warps with a zero delta:
        // pull and push still act there, move does not.
        if (action == MotionEvent.ACTION_DOWN)
        {
            lastX = p[0];
            lastY = p[1];
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
        {
            warp(p[0], p[1], p[0] - lastX, p[1] - lastY);
            lastX = p[0];
            lastY = p[1];
            invalidate();
        }
        // Returns true for every event once a bitmap is set, so the view keeps receiving the rest
        // of the gesture.
        return true;
    }

    /**
     * The brush radius is a quarter of the bitmap's shorter side, and the weight falls
     * quadratically from 1 at the touch point to 0 at the radius. For example, with radius 100 a
     * vertex 50 away gets w = 0.25, so pull moves it 5% of the way to the finger.
     */
    private void warp(float x, float y, float dx, float dy)
    {
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 4f;
        for (int i = 0; i < verts.length; i += 2)
        {
            float d = (float) Math.hypot(verts[i] - x, verts[i + 1] - y);
            if (d >= radius)
                continue;
            float w = (1 - d / radius) * (1 - d / radius);
            switch (mode)
            {
                case MODE_PULL:
                    verts[i] += (x - verts[i]) * w * STRENGTH;
                    verts[i + 1] += (y - verts[i + 1]) * w * STRENGTH;
                    break;
                case MODE_PUSH:
                    verts[i] -= (x - verts[i]) * w * STRENGTH;
                    verts[i + 1] -= (y - verts[i + 1]) * w * STRENGTH;
                    break;
                case MODE_MOVE:
                    // Move shifts vertices by the finger's motion scaled only by w, without
                    // STRENGTH.
                    verts[i] += dx * w;
                    verts[i + 1] += dy * w;
                    break;
                default:
                    // The eraser pulls each vertex toward its rest position by w, all the way back
                    // at the centre.
                    verts[i] += (orig[i] - verts[i]) * w;
                    verts[i + 1] += (orig[i + 1] - verts[i + 1]) * w;
                    break;
            }
        }
    }

    /**
     * Scales each warped vertex from the shown bitmap's size to full's size, then draws full
     * through that mesh into a new ARGB_8888 bitmap kept in warpBitmap. For example, a bitmap a
     * quarter of full's width multiplies every x by 4. verts itself is unchanged, and a bitmap
     * must be set.
     */
    public void recalcAndDraw(Bitmap full)
    {
        float sx = (float) full.getWidth() / bitmap.getWidth();
        float sy = (float) full.getHeight() / bitmap.getHeight();
        float[] scaled = new float[verts.length];
        for (int i = 0; i < verts.length; i += 2)
        {
            scaled[i] = verts[i] * sx;
            scaled[i + 1] = verts[i + 1] * sy;
        }
        warpBitmap = Bitmap.createBitmap(full.getWidth(), full.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(warpBitmap).drawBitmapMesh(full, MESH_WIDTH, MESH_HEIGHT, scaled, 0, null, 0, null);
    }

    public Bitmap getWarpBitmap()
    {
        // Null until recalcAndDraw runs, and again after disposeBitmaps.
        return warpBitmap;
    }

    /**
     * Recycles and drops both bitmaps. recalcAndDraw then needs a new setWarpBitmap first.
     */
    public void disposeBitmaps()
    {
        if (bitmap != null)
            bitmap.recycle();
        if (warpBitmap != null)
            warpBitmap.recycle();
        bitmap = null;
        warpBitmap = null;
    }
}
