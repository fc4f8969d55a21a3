/*
 * Holds the distortion center, by default (0.5, 0.5); setCenter stores the given PointF object
 * itself.
 */
package com.zentenia.gpuimage.filters;

import android.graphics.PointF;

public class GPUImageStretchDistortionFilter extends GPUImageFilter {
    private PointF center = new PointF(0.5f, 0.5f);

    public void setCenter(PointF center) {
        this.center = center;
    }

    public PointF getCenter() {
        return center;
    }
}
