/*
 * Contrast filter whose value is fixed at construction and only read back.
 */
package com.zentenia.gpuimage.filters;

public class GPUImageContrastFilter extends GPUImageFilter {
    private final float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public float getContrast() {
        return contrast;
    }
}
