/*
 * Paints a fixed square with side iDEF_FIELD_HEIGHT - 1 from the top-left corner, whatever the
 * component's size. Background and light-gray border are drawn only when a background colour is
 * set, then a filled check inset 4 pixels on each side when m_state is set.
 */
package com.garravan.kemro.kvs.keplast.widgets.simple;

import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.widgets.KvsMark;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.IPlastConstants;

import java.awt.Graphics;

public class KMark
    extends KvsMark
    implements IKPWidgetsConstants
{
    public void paint(Graphics g)
    {

        // used to paint the background
        //
        if (getBackground() != null)
        {
            g.setColor(getBackground());
            g.fillRect(0, 0, IPlastConstants.iDEF_FIELD_HEIGHT - 1, IPlastConstants.iDEF_FIELD_HEIGHT - 1);
            g.setColor(IPlastColors.COL_LIGHTGRAY);
            g.drawRect(0, 0, IPlastConstants.iDEF_FIELD_HEIGHT - 1, IPlastConstants.iDEF_FIELD_HEIGHT - 1);
        }
        // paint the Check
        //
        if (m_state)
        {
            g.setColor(m_markColor);
            g.fillRect(4, 4, IPlastConstants.iDEF_FIELD_HEIGHT - 8, IPlastConstants.iDEF_FIELD_HEIGHT - 8);
        }
    }

}
