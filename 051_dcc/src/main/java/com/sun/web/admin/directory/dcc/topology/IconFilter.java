package com.sun.web.admin.directory.dcc.topology;

import java.awt.image.RGBImageFilter;

/**
 * Fades an icon: each pixel keeps its colour with its opacity cut to the given percentage
 * (20 leaves a fifth of it), for the nodes drawn as unavailable.
 */
class IconFilter extends RGBImageFilter {

    private final int percent;

    IconFilter(int percent) {
        this.percent = percent;
        // The result depends only on the pixel value and not on its position, so a palette can be
        // filtered entry by entry.
        canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int rgb) {
        // The unsigned shift keeps alpha in 0..255; for example, 255 at 20 percent gives 255 * 20
        // / 100 = 51.
        int alpha = (rgb >>> 24) * percent / 100;
        return (alpha << 24) | (rgb & 0x00ffffff);
    }
}
