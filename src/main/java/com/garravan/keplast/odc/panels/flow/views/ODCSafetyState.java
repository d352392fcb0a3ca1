/*
 * Draws a small square status mark for one safety element, a black outline filled green when its
 * sub-condition is valid and red otherwise. The condition is read again on every paint, so a
 * repaint shows the current state.
 */
package com.garravan.keplast.odc.panels.flow.views;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.odc.debug.safety.ODCSafetyElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class ODCSafetyState extends KvPanel{
    /* Colors for condition representation */
    private static final Color COLOR_NOT_OK  = Color.red;
    private static final Color COLOR_OK      = Color.green;
    private static final Color COLOR_LINES   = Color.black;

    private final ODCSafetyElement element;
    
    public ODCSafetyState(ODCSafetyElement element) {
        this.element = element;
        this.setPreferredSize(28, 28);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        
        Dimension d = getSize();
        int mark_size  = 15;
        int mark_pos_x = 0;
        // Centers the mark vertically; a height of 28 gives (28 - 15) / 2 = 6.
        int mark_pos_y = (d.height - mark_size)/2;    
            
        g.setColor(COLOR_LINES); 
        g.drawRect(mark_pos_x, mark_pos_y, mark_size, mark_size);
        
        if(element.isSubConditionValid()) {
            g.setColor(COLOR_OK); 
        }
        else { 
            g.setColor(COLOR_NOT_OK);        
        }
        // The outline spans 16 pixels, so a 14-pixel fill starting one pixel in keeps the black
        // border visible.
        g.fillRect(mark_pos_x+1, mark_pos_y+1, mark_size-1, mark_size-1); 
    }


}
