/*
 * Draws the panel bounds as a rectangle in the foreground colour, filled or as a one-pixel outline
 * depending on setFill. The outline is the default.
 */
package com.garravan.keplast.odc.panels.components;

import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Graphics;
import java.awt.Rectangle;

public class Rect extends KvPanel {
    
    private boolean fill;

    public Rect() {
        super();
    }

    public void paint(Graphics g) {
        g.setColor(getForeground());
        Rectangle r = getBounds();
        if (fill) {
            g.fillRect(0, 0, r.width, r.height);
        }
        else {
            // drawRect covers width + 1 pixels, so one is subtracted to keep the outline inside
            // the panel.
            g.drawRect(0, 0, r.width - 1, r.height - 1);
        }
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }
}
