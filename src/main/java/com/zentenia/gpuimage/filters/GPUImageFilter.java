package com.zentenia.gpuimage.filters;

/**
 * A filter of the GPU image pipeline: it keeps the values it is given; the GL renderer
 * that draws with them is not part of this project.
 */
public class GPUImageFilter {
}
