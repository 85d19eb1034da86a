/*
 * Chains filters over one pixel array: each member's output feeds the next, and the group's own
 * strength then mixes the final result over the group's input.
 */
package org.cyvirix.lib.filter.gpu.father;

import java.util.List;

/** Applies its filters one after another, in list order. */
public class FilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters;

    public FilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    protected int[] apply(int[] pixels, int w, int h) {
        for (GPUImageFilter filter : filters) {
            // This calls process rather than apply, so each member's own strength is mixed in
            // before the next filter runs.
            pixels = filter.process(pixels, w, h);
        }
        return pixels;
    }
}
