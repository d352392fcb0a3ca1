/*
 * A small AWT component that paints an integer as a badge. It draws a filled, outlined rounded
 * rectangle with the number centred horizontally in a small font, and restores the previous font
 * afterwards.
 */
package com.garravan.keplast.odc.panels.flow.parts;

import com.garravan.keplast.odc.panels.flow.layout.IFlowGraphConstants;
import com.garravan.keplast.odc.utils.Fonts;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class NodeNumber extends Component
{
    private final int value;

    public NodeNumber (Rectangle bounds, int i_value)
    {
        setBounds(bounds);
        value = i_value;

    }

    public void paint (Graphics g)
    {
        super.paint(g);

        int w = this.getBounds().width;
        int h = this.getBounds().height;
        int diameter = h / 2;

        g.setColor(IFlowGraphConstants.NODE_NUMBER_BACKGROUND_COLOR);
        // Fill and outline use w - 1 and h - 1, so the outline's right and bottom edges fall
        // inside the bounds. The corner arc is half the height.
        g.fillRoundRect(0, 0, w - 1, h - 1, diameter, diameter);
        g.setColor(IFlowGraphConstants.NODE_NUMBER_FOREGROUND_COLOR);
        g.drawRoundRect(0, 0, w - 1, h - 1, diameter, diameter);

        Font oldFont = g.getFont();
        try
        {
            g.setFont(Fonts.getSmallFont(oldFont));

            g.setColor(IFlowGraphConstants.NODE_NUMBER_FONT_COLOR);
            FontMetrics fontMetrics = g.getFontMetrics();
            String text = Integer.toString(value);
            int textDescent = fontMetrics.getDescent();
            int y = h - textDescent - 1;
            // The text is centred with rounding up: w = 20 and a text width of 7 give (20 - 7 + 1)
            // / 2 = 7.
            int x = (w - fontMetrics.stringWidth(text) + 1) / 2;
            g.drawString(text, x, y);
        }
        finally
        {
            g.setFont(oldFont);
        }
    }

}
