package com.garravan.kemro.kvs.keplast.rtk;

import com.garravan.espresso.awt.config.rtk.KvRenderingToolkit;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.keplast.general.IPlastColors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Renderer for a KePlast RadioButton.
 *
 */
public class KePlastRadioButtonRenderer extends KvRenderingToolkit implements IKPWidgetsConstants {

    public KePlastRadioButtonRenderer() {
    }

    /**
     * Draw the radio button.
     *
     * @param flags the states (stored as flags, KV_PRESSED, KV_ENABLED...)
     */
    public void drawRadioButton(Graphics g, Rectangle rectangle, long flags, Component owner) {
        // enabled or disabled
        boolean enabled = owner.isEnabled();
        Color curCol;
        // the radio button
        // calculate interior colour
        curCol = (enabled) ? KvConstants.COL_BG_WIDGET : KvConstants.COL_BG_DISABLED;
        // Both lowest flag bits set darkens the interior; one bit alone has no effect.
        if ((flags & 3L) == 3L) {
            curCol = curCol.darker();
        }
        // draw
        g.setColor(curCol);
        // Only rect.height is used, so the button is square regardless of width, and no old colour
        // is restored afterwards.
        g.fillRect(rectangle.x, rectangle.y, rectangle.height - 1, rectangle.height - 1);

        // calculate border colour
        curCol = (enabled) ? IPlastColors.COL_LIGHTGRAY : KvConstants.COL_WIDGET_BORDER_DISABLED;
        // draw
        g.setColor(curCol);
        g.drawRect(rectangle.x, rectangle.y, rectangle.height - 1, rectangle.height - 1);

        // eventual selection (flag value 4)
        if ((flags & 4L) == 4L) {
            // colour
            if (enabled) {
                g.setColor(KvConstants.COL_FG_SELECTED);
            } else {
                g.setColor(KvConstants.COL_FG_DISABLED);
            }
            // The dot is inset by three pixels on each side; for height 16 it is a 9 by 9 oval at
            // (3,3).
            g.fillOval(rectangle.x + 3, rectangle.y + 3, rectangle.height - 7, rectangle.height - 7);
        }
    }
}
