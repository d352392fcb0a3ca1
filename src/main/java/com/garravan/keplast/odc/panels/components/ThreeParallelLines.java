/*
 * Draws three horizontal bars in the foreground colour, each lineWidth thick and separated by
 * equal gaps. The panel height is fixed at five line widths so that bars and gaps alternate.
 */
package com.garravan.keplast.odc.panels.components;

import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Graphics;
import java.awt.Rectangle;

public class ThreeParallelLines extends KvPanel {

    private final int lineWidth;
    
	public ThreeParallelLines(int x, int y, int w, int h, int lineWidth) {
		super();
		this.lineWidth = lineWidth;

		setBounds(x, y, w, 5 * lineWidth);
	}

    public void paint(Graphics g) {
        g.setColor(getForeground());
        Rectangle r = getBounds();
        
        int w = r.width; 
        // With lineWidth 2, the bars fill rows 0-1, 4-5 and 8-9 of a panel 10 pixels tall.
        g.fillRect(0, 0            , w, lineWidth);
        g.fillRect(0, 2 * lineWidth, w, lineWidth);
        g.fillRect(0, 4 * lineWidth, w, lineWidth);
    }
}
