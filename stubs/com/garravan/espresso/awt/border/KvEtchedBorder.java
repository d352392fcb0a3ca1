// Stands in for the host framework's KvEtchedBorder: an etched (groove) frame, a dark line with a light one inside.
package com.garravan.espresso.awt.border;

import espial.awt.borders.BaseBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class KvEtchedBorder extends BaseBorder {

    protected int getLineWidth() {
        return 2;
    }

    protected void paintFrame(Component c, Graphics g, int x, int y, int width, int height) {
        Color base = c.getBackground() != null ? c.getBackground() : Color.lightGray;
        Color old = g.getColor();
        g.setColor(base.darker());
        drawSides(g, x, y, width - 1, height - 1);
        g.setColor(base.brighter());
        drawSides(g, x + 1, y + 1, width - 1, height - 1);
        g.setColor(old);
    }
}
