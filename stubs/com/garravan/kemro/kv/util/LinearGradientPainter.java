// Stands in for the host framework's LinearGradientPainter: paints its segments one after another as linear
// gradients (plain fills where no Graphics2D is at hand).
package com.garravan.kemro.kv.util;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class LinearGradientPainter extends BasicGradientPainter {

    public void paint(Graphics g, int x, int y, int w, int h, int dir) {
        float total = 0;
        for (Segment s : segments) {
            total += s.weight;
        }
        boolean horizontal = dir == 90;
        int length = horizontal ? w : h;
        float pos = 0;
        for (Segment s : segments) {
            int start = Math.round(total == 0 ? 0 : pos * length / total);
            pos += s.weight;
            int end = Math.round(total == 0 ? 0 : pos * length / total);
            int sx = horizontal ? x + start : x, sy = horizontal ? y : y + start;
            int sw = horizontal ? end - start : w, sh = horizontal ? h : end - start;
            if (g instanceof Graphics2D) {
                ((Graphics2D) g).setPaint(new GradientPaint(sx, sy, s.from,
                        horizontal ? sx + sw : sx, horizontal ? sy : sy + sh, s.to));
            } else {
                g.setColor(s.from);
            }
            g.fillRect(sx, sy, sw, sh);
        }
    }
}
