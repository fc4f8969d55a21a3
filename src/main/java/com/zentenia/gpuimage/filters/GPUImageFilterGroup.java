/*
 * A filter made of other filters, kept in the order added; getFilters returns the live list, so
 * changes made through it change the group.
 */
package com.zentenia.gpuimage.filters;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }
}
