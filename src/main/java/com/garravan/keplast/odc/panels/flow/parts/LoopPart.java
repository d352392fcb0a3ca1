/*
 * Paints a loop node as a slanted four-sided block with its label centred inside. The slant is 10%
 * of the width, computed by getInsetX. It also supplies the layout with an x position on the
 * block's right side.
 */
package com.garravan.keplast.odc.panels.flow.parts;

import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.flow.layout.Bounds;
import com.garravan.keplast.odc.panels.flow.layout.IFlowGraphConstants;
import com.garravan.keplast.odc.panels.parts.NodePart;
import com.garravan.keplast.odc.utils.Fonts;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

public class LoopPart extends NodePart
{
    public LoopPart(Node model, Rectangle selectBounds)
    {
        super (model, selectBounds);

        setBounds(selectBounds);
        setOverpaintInsets(IFlowGraphPartConstants.LOOP_OVERPAINT_INSETS);
    }


    public void paint (Graphics g)
    {
        super.paint(g);

        final int w = getBounds().width;
        final int h = getBounds().height;

        final int xi = getInsetX(w);
        final int xMid = w / 2;
        final int left = 0;
        final int right = w - 1;
        final int top = 0;
        final int yMid = h / 2;
        final int bottom = h - 1;

        // order is left bottom, left top, right top, right bottom
        int[] xPoints = {left, left + xi, right, right - xi};
        // With w = 100 and h = 30 the inset is 10, giving corners (0,29), (10,0), (99,0), (89,29),
        // so the top edge is shifted right of the bottom edge.
        int[] yPoints = {bottom, top, top, bottom};
        Polygon polygon = new Polygon (xPoints, yPoints, 4);

        g.setColor(IFlowGraphConstants.BLOCK_BACKGROUND_COLOR);
        g.fillPolygon(polygon);
        g.setColor(IFlowGraphConstants.BLOCK_BORDER_COLOR);
        g.drawPolygon(polygon);

        // draw label
        g.setColor(IFlowGraphConstants.TEXT_COLOR);
        Font oldFont = g.getFont();
        g.setFont(Fonts.getFont(oldFont, w - xi, 4));
        FontMetrics fontMetrics = g.getFontMetrics();
        final int fontHeight = fontMetrics.getAscent();

        // The model must be a BranchBegin, even though the constructor accepts any Node; another
        // Node type makes this cast throw ClassCastException.
        BranchBegin branchBegin = (BranchBegin) getModel();
        String label = branchBegin.getLabel();
        if (label != null) {
            label = ActionPart.truncateLabel(label);
            final int truncatedWidth = fontMetrics.stringWidth(label);
            // The width is measured after truncation, so centring matches the text actually drawn.
            // A baseline of yMid plus half the ascent, minus 1, puts the glyphs around the
            // vertical middle.
            g.drawString(label, xMid - truncatedWidth / 2, yMid + fontHeight / 2 - 1);
        }

        g.setFont(oldFont);
    }


    /**
     * Integer division truncates, so w = 15 gives 1 and any width below 10 gives 0.
     */
    private static int getInsetX(final int w)
    {
        return w * 10 / 100;
    }

    public static int getRightAnchorX(Bounds bounds)
    {
        // The inset is taken from half the width, which is about 5%. For example, left 20 and
        // width 100 give 20 + 100 - 1 - 5 = 114.
        return bounds.getLeft() + bounds.getWidth() - 1 - getInsetX(bounds.getWidth() / 2);
    }
}
