// Stands in for the host framework's LinearGradientPainter2: a linear gradient painter that keeps an inset
// (top, left, bottom, right) free around what it paints.
package com.garravan.kemro.kv.util;

import java.awt.Graphics;

public class LinearGradientPainter2 extends LinearGradientPainter {

    private final int top, left, bottom, right;

    public LinearGradientPainter2(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public void paint(Graphics g, int x, int y, int w, int h, int dir) {
        super.paint(g, x + left, y + top, w - left - right, h - top - bottom, dir);
    }
}
