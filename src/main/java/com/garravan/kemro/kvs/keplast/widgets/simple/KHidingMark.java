/*
 * Paints a mark as a rounded background with an inner rounded square. The square uses the mark
 * colour when m_state is set and the background colour otherwise, so an unset mark blends into its
 * background.
 */
package com.garravan.kemro.kvs.keplast.widgets.simple;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.widgets.KvsMark;
import com.garravan.keplast.general.PlastConstants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A mark may be selected or unselected by clicking on it. Very similar to a checkbox.
 */
public class KHidingMark
    extends KvsMark
{
    private boolean bVpl3;


    /**
     * Instantiates a KHidingMark.
     */
    public KHidingMark()
    {
        super();
        bVpl3 = PlastConstants.isVPL3();
    }


    public void paint(Graphics g)
    {

        // used to paint the background
        //
        Rectangle r = getBounds();
        // getBounds is in parent coordinates, so x and y are zeroed to draw from the component's
        // own origin.
        r.x = 0;
        r.y = 0;
        int rad = 6;
        Color bgColor = getBackground();
        if (bgColor == null)
        {
            if (bVpl3)
            {
                bgColor = KvConstants.CHK_BG;
            }
            else
            {
                bgColor = KvConstants.COL_BG_DISABLED;
            }
        }
        g.setColor(bgColor);
        g.fillRoundRect(r.x, r.y, r.width, r.height, rad, rad);
        g.setColor(m_state ? m_markColor : bgColor);
        if (r.height > 12)
        {
            // Example: height 24 gives an inset of 4, leaving a rectangle 16 high at (4,4), and
            // subtracting 4 leaves a 12 by 12 square. Only the height sizes the square.
            int w = r.height / 6;
            r.grow(-w, -w);
            rad = 4;
            r.height -= 4;
            r.width -= 4;
        }
        else
        {
            r.grow(-2, -2);
            rad = 2;
        }
        g.fillRoundRect(r.x, r.y, r.height, r.height, rad, rad);
    }
}
