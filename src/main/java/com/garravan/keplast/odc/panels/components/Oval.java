/*
 * Fills an ellipse in the foreground colour, inscribed in the panel. The width and height are
 * reduced by one so the right and bottom edges stay inside the panel.
 */
package com.garravan.keplast.odc.panels.components;

import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Graphics;
import java.awt.Rectangle;

public class Oval extends KvPanel {

    public Oval() {
        super();
    }

    public void paint(Graphics g) {
        g.setColor(getForeground());
        Rectangle r = getBounds();
        g.fillOval(0, 0, r.width - 1, r.height - 1);
    }
}
