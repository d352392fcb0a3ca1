/*
 * Fills the whole component with light gray, then draws a slightly darker grid of one-pixel lines
 * spaced five pixels apart in both directions.
 */
package com.garravan.kemro.kvs.keplast.rtk;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class AGridPanelRenderer implements GridPanelRenderer{

    private static final int GRID_WIDTH = 5;

    public AGridPanelRenderer(){
    }

    public void paint(Component c, Graphics g) {

        g.setColor(new Color(226, 226, 226));
        g.fillRect(0, 0, c.getSize().width, c.getSize().height);
        
        g.setColor(new Color(216, 216, 216));
        
        // Width/5 lines are drawn at x = 5, 10, …, so a width of 23 gives four lines at 5, 10, 15
        // and 20, and none at x = 0.
        for(int i = 0;i < c.getSize().width / GRID_WIDTH;i++){
            g.drawLine((i+1)*GRID_WIDTH,0,(i+1)*GRID_WIDTH,c.getSize().height);
        }
        
        for(int i = 0;i < c.getSize().height / GRID_WIDTH;i++){
            g.drawLine(0,(i+1)*GRID_WIDTH,c.getSize().width,(i+1)*GRID_WIDTH);
        }
    }
}
