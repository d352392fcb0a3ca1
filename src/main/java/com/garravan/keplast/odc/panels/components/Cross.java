/*
 * Draws a one-pixel cross in the foreground colour across the whole panel, either as two
 * corner-to-corner diagonals or as a centred horizontal and vertical stroke.
 */
package com.garravan.keplast.odc.panels.components;

import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Graphics;
import java.awt.Rectangle;

public class Cross extends KvPanel {
    
    private boolean rotate;

    public Cross(boolean rotate) {
        super();
        this.rotate = rotate;
    }

    public void paint(Graphics g) {
        g.setColor(getForeground());
        Rectangle r = getBounds();
        int x0 = 0; 
        int x1 = r.width - 1;  
        int y0 = 0;
        int y1 = r.height - 1; 
        
        // The coordinates are panel-local, so the lines end at width - 1 and height - 1. For a 9
        // by 9 panel the upright cross uses row 4 and column 4.
        if (rotate) {
            g.drawLine(x0, y0, x1, y1);
            g.drawLine(x0, y1, x1, y0);
        }
        else {
            int h = r.height / 2;
            g.drawLine(x0, h, x1, h);
            
            int v = r.width / 2;
            g.drawLine(v, y0, v, y1);
        }
    }

}
