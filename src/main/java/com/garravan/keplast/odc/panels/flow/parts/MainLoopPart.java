/*
 * Paints the main loop block as three horizontal bars with an optional bottom strip showing two
 * times. As an IActionLastTimeObserver, it stores each time passed to setLastTime and repaints if
 * it is visible. The part's bounds are the block bounds, while the select bounds go to the parent.
 */
package com.garravan.keplast.odc.panels.flow.parts;

import com.garravan.keplast.odc.model.core.IActionLastTimeObserver;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.flow.layout.IFlowGraphConstants;
import com.garravan.keplast.odc.panels.parts.NodePart;
import com.garravan.keplast.odc.utils.Fonts;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class MainLoopPart extends NodePart implements IActionLastTimeObserver
{
    private final int lineHeight;
    private final int labelHeight;
    /**
     * This is the last value given to setLastTime, in milliseconds; it stays 0 until the first
     * call.
     */
    private double lastCycleTime;

    public MainLoopPart (Node model, Rectangle blockBounds, Rectangle selectBounds, int lineHeight, int labelHeight)
    {
        super (model, selectBounds);
        this.lineHeight = lineHeight;
        this.labelHeight = labelHeight;

        setBounds(blockBounds);
        setOverpaintInsets(IFlowGraphPartConstants.LOOP_OVERPAINT_INSETS);
    }

    public void setLastTime (double lastTimeInMilliSeconds)
    {
        this.lastCycleTime = lastTimeInMilliSeconds;
        if (isVisible()) {
            repaint();
        }
    }

    public void paint (Graphics g)
    {
        super.paint(g);

        final int w = getBounds().width;
        // draw three horizontal lines, separated by one line height each
        g.setColor(IFlowGraphConstants.LINE_COLOR);
        // The bars start at 0, 2 and 4 line heights and are each one line height tall. With
        // lineHeight 3 they cover rows 0-2, 6-8 and 12-14.
        g.fillRect(0, 0 * lineHeight, w, lineHeight);
        g.fillRect(0, 2 * lineHeight, w, lineHeight);
        g.fillRect(0, 4 * lineHeight, w, lineHeight);

        if (labelHeight > 0) {
            drawLabel(g);
        }
    }

    private void drawLabel(Graphics g)
    {
        final int x = 0;
        final int y = this.getBounds().height - this.labelHeight;
        final int w = this.getBounds().width;
        final int h = labelHeight;

        g.setColor(IFlowGraphConstants.BLOCK_LABEL_BACKGROUND_COLOR);
        g.fillRect(x, y, w, h);
        g.setColor(IFlowGraphConstants.BLOCK_BORDER_COLOR);
        // The outline starts one row above the strip and is w - 1 wide, so its right edge stays
        // inside the part.
        g.drawRect(x, y - 1, w - 1, h);

        Font oldFont = g.getFont();
        try {
            g.setFont(Fonts.getSmallFont(oldFont));
            g.setColor(IFlowGraphConstants.BLOCK_LABEL_COLOR);

            String activeTimeText = ActionPart.getFormattedTime(lastCycleTime);
            FontMetrics fontMetrics = g.getFontMetrics();
            int labelX, labelY;
            labelY = y + h - fontMetrics.getDescent() - 1;
            // The last cycle time is right-aligned 3 pixels from the right edge. Its baseline sits
            // 1 pixel above the strip bottom, less the descent.
            labelX = w - fontMetrics.stringWidth(activeTimeText) - 3;
            g.drawString(activeTimeText, labelX, labelY);

            String cycleCounterText = ActionPart.getFormattedTime(getActiveTime());
            // The active time shares the same baseline and ends 3 pixels left of the horizontal
            // middle.
            labelX = w / 2 - fontMetrics.stringWidth(cycleCounterText) - 3;

            g.drawString(cycleCounterText, labelX, labelY);
        }
        finally {
            g.setFont(oldFont);
        }
    }
}
