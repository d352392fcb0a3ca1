/*
 * Paints an image, fetched once from the shared image cache, at the panel's top-left corner. place
 * positions the panel inside a given rectangle along each axis, using the alignment constants.
 */
package com.garravan.keplast.odc.panels.components;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.odc.utils.ImageCache;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class Icon extends KvPanel {
    
    public static final int LEFT   = 0;
    public static final int CENTER = 1;
    public static final int RIGHT  = 2;

    /**
     * The vertical constants reuse the values of LEFT and RIGHT, so align serves both axes.
     */
    public static final int TOP    = 0;
    public static final int BOTTOM = 2;
    
    private Image image;

    public Icon(String icon) {
        super();
        
        this.image = ImageCache.getInstance().getImage(icon);
    }

    public void paint(Graphics g) {
        g.drawImage(image, 0, 0, this); 
    }
    
    /**
     * The panel's current width and height are used, so its size must be set before placing it.
     */
    public void place(int horizontal, int vertical, Rectangle r) {
        int x = align(horizontal, r.x, r.x + r.width, getBounds().width);
        int y = align(vertical,   r.y, r.y + r.height, getBounds().height);
        setLocation(x, y);
    }
    
    /**
     * Any value other than LEFT or RIGHT centres. For the range 10 to 50 and size 16, this gives
     * (10 + 50 - 16) / 2 = 22.
     */
    private int align(int a, int l0, int l1, int w) {
    	return LEFT == a ? l0 : RIGHT == a ? l1 - w : (l0 + l1 - w) / 2;
    }

}
