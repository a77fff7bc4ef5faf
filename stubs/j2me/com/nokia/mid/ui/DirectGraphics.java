/*
 * Stand-in for Nokia's com.nokia.mid.ui.DirectGraphics, which no registry
 * serves: fills a polygon with an ARGB colour. The fill covers the polygon's
 * bounding box, drawn with MIDP's drawRGB, which blends the alpha channel.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectGraphics {
    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /**
     * Fills only the bounding box. Nokia's fillPolygon fills the polygon itself.
     */
    public void fillPolygon(int[] xs, int xOff, int[] ys, int yOff, int n, int argb) {
        int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE;
        for (int i = 0; i < n; i++) {
            x0 = Math.min(x0, xs[xOff + i]);
            x1 = Math.max(x1, xs[xOff + i]);
            y0 = Math.min(y0, ys[yOff + i]);
            y1 = Math.max(y1, ys[yOff + i]);
        }
        int w = x1 - x0, h = y1 - y0;
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] row = new int[w];
        for (int i = 0; i < w; i++) {
            row[i] = argb;
        }
        for (int y = y0; y < y1; y++) {
            g.drawRGB(row, 0, w, x0, y, w, 1, true);
        }
    }
}
