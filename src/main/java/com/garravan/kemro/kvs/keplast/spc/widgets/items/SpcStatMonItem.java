/*
 * Draws one cell of a statistics table: it fills the background in m_color, optionally draws a
 * separator line along the top edge, and then delegates the content to the current actItem.
 * prepareItem runs first on every draw, so subclasses can switch actItem or refresh its value
 * before anything is painted.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets.items;

import com.garravan.keplast.general.IPlastColors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class SpcStatMonItem extends SpcTableItem {
    protected final static Color SEP_COLOR = IPlastColors.COL_FG_SEPARATOR;
    protected boolean drawSeparator = false;
    /**
     * Pixels the content is moved left. Only the x origin changes and the width stays the same, so
     * with r.x = 100 the content is drawn from x = 91.
     */
    protected int m_marginRight = 9;
    protected int m_marginTop = 0;

    public SpcStatMonItem() {
        super();
    }

    public SpcStatMonItem(String varName) {
        super(varName);
    }

    public void setDrawSeparator(boolean drawSeparator) {
        this.drawSeparator = drawSeparator;
    }

    public void drawItem(Graphics gr, Component c, Rectangle r, boolean paintOnly) {
        prepareItem();

        // With paintOnly set, the background and separator are skipped and only the content is
        // drawn.
        if (!paintOnly) {
            Color oldColor = gr.getColor();

            // Make background
            gr.setColor(m_color);
            gr.fillRect(r.x, r.y, r.width, r.height);

            if (drawSeparator) {
                gr.setColor(SEP_COLOR);
                gr.drawLine(r.x, r.y, r.x + r.width, r.y);
            }

            gr.setColor(oldColor);
        }

        // tmpRect is a copy, so the caller's rectangle keeps its values. The margins apply to
        // every content item except imageItem.
        tmpRect.setBounds(r);

        if (actItem != imageItem) {
            tmpRect.x = tmpRect.x - m_marginRight;
            tmpRect.y = tmpRect.y + m_marginTop;
        }
        actItem.drawItem(gr, c, tmpRect, paintOnly);
    }
}
