/*
 * Draws a duration node as a filled rectangle in part-local coordinates. When the node is
 * minimized, it is drawn as two pieces instead: one above the inherited minimize position and one
 * below it, each closed by a sinus line. A node on the critical path gets a border made of up to
 * borderWidth nested rings, which leave the gap open when the node is minimized. The fill colour
 * is chosen in this order: overpaint colour, then the highlight colour when highlighted or
 * selected, then the part colour.
 */
package com.garravan.keplast.odc.panels.parts;

import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.model.graph.DurationNode;

import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

public class DurationPart extends NodePart
{
	private boolean onCriticalPath;
	private int borderWidth;

	public DurationPart(DurationNode model, Rectangle selectionBounds, int borderWidth)
	{
		super(model, selectionBounds);
		this.borderWidth = borderWidth;
		setPartColor(IColors.DURATION_BACKGROUND);
	}
	
	public void setOnCriticalPath(boolean onCriticalPath) {
		this.onCriticalPath = onCriticalPath;
	}

	public void paint(Graphics graphics)
	{
		super.paint(graphics);
		boolean minimized = isMinimizable() && isMinimized();

		Rectangle bounds = getBounds();
		int height = bounds.height;
		int width = bounds.width;
		int left = 0;
		int right = width-1;
		int top = 0;
		int bottom = height-1;
		int mtop = getMinimizeTop();
		// The lower piece starts 5 pixels below the top of the gap.
		int mbot = mtop+5;

		Polygon polygon;
       	if( isOverpaint()) {
           	graphics.setColor( getOverpaintBackground());
       	}
       	else {
			graphics.setColor( !getHighlight() && !isSelected() ? getPartColor() : IColors.DURATION_HIGHLIGHT);
       	}
		if (minimized) {
			// Upper piece spans from the top down to mtop; the lower piece spans from the bottom
			// up to mbot.
			polygon = createRectangleWithSinusLine(left, right, top, mtop);
			graphics.fillPolygon(polygon);
			polygon = createRectangleWithSinusLine(left, right, bottom, mbot);
			graphics.fillPolygon(polygon);
			if (onCriticalPath) {
				// paint rectangle two parts
				drawBorder(graphics, left, top, mtop, mbot, right, bottom);
			}
		} else {
			graphics.fillRect(0,0,bounds.width,bounds.height);
			if (isMinimizable()) {
				drawSinusLine(graphics, left, mtop, width);
			}
			if (onCriticalPath) {
				drawBorder(graphics, 0, 0, bounds.width, bounds.height);
			}
		}
		paintAttachment(graphics);
	}

	/**
	 * Each ring draws the left, top and right sides of the upper piece, then the left, bottom and
	 * right sides of the lower piece, so the gap stays open. The height tested is only the upper
	 * piece's. For example, width 10, mtop 6 and borderWidth 3 give sizes (10,7), (8,5), (6,3):
	 * three rings. With mtop 2 the start height is 3 and only one ring fits.
	 */
	private void drawBorder(Graphics graphics, int left, int top, int mtop, int mbot, int right, int bottom) {
		graphics.setColor( IColors.CRITICAL_PATH );
		int width = right-left+1;
		int height = mtop-top+1;
		int i = 0;
		while (width >= 2 && height >= 2 && i < borderWidth) {
			graphics.drawLine(left+i, mtop, left+i, top+i);
			graphics.drawLine(left+i, top+i, right-i, top+i);
			graphics.drawLine(right-i, top+i, right-i, mtop);
			graphics.drawLine(left+i, mbot, left+i, bottom-i);
			graphics.drawLine(left+i, bottom-i, right-i, bottom-i);
			graphics.drawLine(right-i, bottom-i, right-i, mbot);
			i++;
			width -= 2;
			height -= 2;
		}
	}
	
	/**
	 * drawRect covers width+1 pixels, hence the decrement, so the outer ring fills exactly the
	 * bounds; e.g. 20x10 with borderWidth 2 draws (0,0,19,9) then (1,1,17,7).
	 */
	private void drawBorder(Graphics graphics, int left, int top, int width, int height) {
		graphics.setColor( IColors.CRITICAL_PATH );
		width--;
		height--;
		int i = 0;
		while (width >= 2 && height >= 2 && i < borderWidth) {
			graphics.drawRect(left+i, top+i, width, height);
			i++;
			width -= 2;
			height -= 2;
		}
	}

}
