/*
 * Fills a diamond in the background colour whose corners touch the midpoints of the panel edges,
 * optionally with a short text near its centre. The constructor turns a centre point and
 * half-extents into panel bounds, and paint rebuilds the four-point polygon from those bounds.
 */
package com.garravan.keplast.odc.panels.components;

import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.odc.utils.Fonts;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

public class Diamond extends KvPanel {

    private String info = null;
    
    private Font fontInfo = null;
    
    public Diamond(int x, int y, int w, int h) {
        this(x, y, w, h, null);
    }
    
    public Diamond(int x, int y, int w, int h, String info) {
        super();
        
        // (x, y) is the centre and w, h are half-extents: centre (50, 40) with w 10 and h 6 gives
        // bounds (40, 34, 20, 12).
        int xl = x - w;
        int yt = y - h;
        int w2 = w * 2;
        int h2 = h * 2;

        Rectangle r = new Rectangle(xl, yt, w2, h2);
        setBounds(r);
        
        this.info = info;
        if (info != null) {
            fontInfo = Fonts.FONT_11;
        }
    }

    public void paint(Graphics g) {
        g.setColor(getBackground());
        Rectangle r = getBounds();
        int x0 = 0;
        // Except on VxWorks, the right and bottom corners are pulled in by one pixel so that they
        // fall on the last pixel column and row instead of just past them.
        if (!KvToolkit.isVxWorks()) {
	        r.width--;
	        r.height--;
        }
        int x1 = x0 + r.width;
        int y0 = 0;
        int y1 = y0 + r.height;
        int xm = (x1 + x0) / 2;
        int ym = (y1 + y0) / 2;
        int[] x = {x0, xm, x1, xm};
        int[] y = {ym, y0, ym, y1};
        g.fillPolygon(x, y, 4);
        
        if (info != null) {
            g.setFont(fontInfo);
            g.setColor(getForeground());
            // The text starts two pixels left of centre, and its baseline sits half the font size
            // minus one below the middle. This roughly centres one or two narrow characters.
            g.drawString(info, xm - 2, ym + fontInfo.getSize() / 2 - 1);
        }
    }
}
