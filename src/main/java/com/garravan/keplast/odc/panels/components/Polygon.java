/*
 * Fills a given AWT polygon in the background colour and outlines it in the foreground colour,
 * using its coordinates as panel-local points.
 */
package com.garravan.keplast.odc.panels.components;

import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Graphics;

public class Polygon extends KvPanel {
    
    private java.awt.Polygon polygon;
    
    public Polygon(java.awt.Polygon polygon) {  
        super();
        
        this.polygon = polygon;
    }
    
    public void paint(Graphics g) {  
        g.setColor(getBackground());
        g.fillPolygon(polygon);

        // The outline is drawn after the fill, so the edge pixels show the foreground colour.
        g.setColor(getForeground());
        g.drawPolygon(polygon);
    }
}
