/*
 * Draws a rectangular frame in the foreground colour, with top and bottom bars lineHeight thick
 * and side bars lineWidth thick. The constructor widens the span x to x + length - 1 by half the
 * line width on each side.
 */
package com.garravan.keplast.odc.panels.components;

import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Graphics;
import java.awt.Rectangle;

public class ParallelLines extends KvPanel {

    private final int lineWidth;
    private final int lineHeight;
    
	public ParallelLines(int x, int y, int length, int height, int lineWidth, int lineHeight) {
		super();
		this.lineWidth = lineWidth;
		this.lineHeight = lineHeight;
		
		int cx = x;

    	// For x 100, length 50 and lineWidth 4: l = 98, r = 151, and the width is 54.
    	int halfWidthInPixels = lineWidth / 2;
		int l = cx - halfWidthInPixels;
		int r = cx + length - 1 + halfWidthInPixels;

        setBounds(l, y, r - l + 1, height);
	}

    public void paint(Graphics g) {
        g.setColor(getForeground());
        Rectangle r = getBounds();
        
        g.fillRect(0, 0, r.width, lineHeight);
        // The sides are filled over the full height and overlap the top and bottom bars at the
        // corners.
        g.fillRect(0, r.height - lineHeight, r.width, lineHeight);
        
        g.fillRect(0, 0, lineWidth, r.height);
        g.fillRect(r.width - lineWidth, 0, lineWidth, r.height);
    }
}
