/*
 * Holds bulge settings on top of the stretch filter's center: radius 0.25, scale 0.5 and aspect
 * ratio 1 by default, each with a plain getter and setter.
 */
package com.zentenia.gpuimage.filters;

import android.graphics.PointF;

public class GPUImageBulgeDistortionFilter extends GPUImageStretchDistortionFilter {
    private float radius = 0.25f;
    private float scale = 0.5f;
    private float aspectRatio = 1.0f;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
