/*
 * Draws a move-and-duration node as two polygons, a move polygon and a duration polygon. The
 * constructor moves both into part-local coordinates. The normal paint fills both in one colour.
 * overpaintPart instead draws a two-pixel bevel and an outline on each polygon, then paints out
 * the strip along the duration polygon's top edge. Attachments receive a null rectangle, so each
 * one must carry its own bounds, as IconAttachment does.
 */
package com.garravan.keplast.odc.panels.parts;

import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

public class MoveAndDurationPart extends NodePart
{
	Polygon polygonMove;
	Polygon polygonDuration;
	
	Attachment attachMove;
	Attachment attachDuration;
	
	public MoveAndDurationPart(MoveAndDurationNode node, Polygon polygonMove, Polygon polygonDuration, Rectangle selectionBounds)
	{
		super(node, selectionBounds);
		this.polygonMove = polygonMove;
		this.polygonDuration = polygonDuration;
		setPartColor(IColors.INJECT_HOLD_BACKGROUND);
		
		// Unlike the combined part, the bounds are taken as given, with no extra pixel.
		Rectangle bounds = new Rectangle(selectionBounds);
		setBounds(bounds);
		// translate changes the caller's polygons in place.
		polygonMove.translate(-bounds.x, -bounds.y);
		polygonDuration.translate(-bounds.x, -bounds.y);
	}

	public void paint(Graphics graphics)
	{
		boolean clicked = getHighlight() || isSelected();
		graphics.setColor( clicked ? IColors.INJECT_HOLD_HIGHLIGHT : getPartColor());
		graphics.fillPolygon(polygonMove);
		graphics.fillPolygon(polygonDuration);
		paintCenterLine(graphics, polygonDuration.getBounds());
		
		paintAttachment(graphics);
	}

	public void overpaintPart(Graphics graphics)
	{
		graphics.setColor(getHighlight() ? IColors.SPATIAL_STYLE_BACKGROUND_HIGHLIGHT : IColors.SPATIAL_STYLE_BACKGROUND);
		graphics.fillPolygon(polygonMove);
		graphics.fillPolygon(polygonDuration);
		int n = polygonMove.npoints;
		int[] xpoints = polygonMove.xpoints;
		int[] ypoints = polygonMove.ypoints;
		// For the move polygon, the direction of the first edge (x0 <= x1) sets leftToRight for
		// every edge, and edges 1, 3 and 5 are treated as top edges.
		boolean clockwise = xpoints[0] <= xpoints[1];
		for (int i = 0; i < n; i++) {
			boolean top = (i == 1 || i == 3 || i == 5);
			drawLine(graphics, xpoints[i], ypoints[i], xpoints[(i+1)%n], ypoints[(i+1)%n], clockwise, 1, top);
			drawLine(graphics, xpoints[i], ypoints[i], xpoints[(i+1)%n], ypoints[(i+1)%n], clockwise, 2, top);
		}
		graphics.setColor(IColors.SPATIAL_STYLE_BORDER);
		graphics.drawPolygon(polygonMove);

		n = polygonDuration.npoints;
		xpoints = polygonDuration.xpoints;
		ypoints = polygonDuration.ypoints;
		clockwise = xpoints[0] <= xpoints[1];
		clockwise = false;
		// The loop stops at n-1, so the closing edge from the last point back to point 0 gets no
		// bevel; edge 0 is drawn as leftToRight and edge 1 as top.
		for (int i = 0; i < n-1; i++) {
			boolean top = (i == 1);
			clockwise = (i == 0);
			drawLine(graphics, xpoints[i], ypoints[i], xpoints[(i+1)%n], ypoints[(i+1)%n], clockwise, 1, top);
			drawLine(graphics, xpoints[i], ypoints[i], xpoints[(i+1)%n], ypoints[(i+1)%n], clockwise, 2, top);
		}
		graphics.setColor(IColors.SPATIAL_STYLE_BORDER);
		graphics.drawPolygon(polygonDuration);
		Rectangle boundsHold = polygonDuration.getBounds();
		graphics.setColor(getHighlight() ? IColors.SPATIAL_STYLE_BACKGROUND_HIGHLIGHT : IColors.SPATIAL_STYLE_BACKGROUND);
		// Paints over the duration polygon's top edge and the two rows above it, leaving 3 pixels
		// at each end, which removes the outline and bevel lines drawn there.
		graphics.fillRect(boundsHold.x+3, boundsHold.y-2, boundsHold.width-6, 3);
		boundsHold.height -= 2;
		paintCenterLine(graphics, boundsHold);
	}

	private void paintCenterLine(Graphics graphics, Rectangle bounds)
	{
		// Do not draw line
	}

	/**
	 * Same edge-offset rules as the combined part: vertical edges move sideways by indent,
	 * horizontal edges move up or down by indent, and diagonal edges pull in one coordinate at
	 * each end.
	 */
	private void drawLine(Graphics graphics, int x1, int y1, int x2, int y2, boolean leftToRight, int indent, boolean top) {
		if (x1 == x2) {
			if (!leftToRight) indent = -indent;
			int left = x1 + indent;
			graphics.setColor(getSpatialColor(leftToRight));
			graphics.drawLine(left, y1, left, y2);
		} else if (y1 == y2) {
			if (top) indent = -indent;
			int y = y1 + indent;
			graphics.setColor(getSpatialColor(!top));
			graphics.drawLine(x1, y, x2, y);
		} else if (x1 < x2) {
			if (leftToRight) {
				y1 += indent; x2 -= indent;
			} else {
				x1 += indent; y2 -= indent;
			}
			graphics.setColor(getSpatialColor(leftToRight));
			graphics.drawLine(x1, y1, x2, y2);
		} else {
			if (leftToRight) {
				x1 -= indent; y2 -= indent;
			} else {
				y1 += indent; x2 += indent;
			}
			graphics.setColor(getSpatialColor(!leftToRight));
			graphics.drawLine(x1, y1, x2, y2);
		}
	}
	
	public void setAttachmentDuration(Attachment attachDuration) {
		this.attachDuration = attachDuration;
	}
	
	public void setAttachmentMove(Attachment attachHold) {
		this.attachMove = attachHold;
	}

	/**
	 * Null bounds are passed, so the base Attachment draws nothing and IconAttachment uses the
	 * bounds it stored.
	 */
	protected void paintAttachment(Graphics graphics)
	{
		super.paintAttachment(graphics);
		if (attachMove != null) {
			attachMove.paint(graphics, null, this);
		}
		if (attachDuration != null) {
			attachDuration.paint(graphics, null, this);
		}
	}
	
	/**
	 * Highlight or selection swaps the light and dark bevel colours.
	 */
	private Color getSpatialColor(boolean leftTop) {
		if (getHighlight() || isSelected()) {
			leftTop = !leftTop;
		}
		return leftTop ? IColors.SPATIAL_STYLE_LEFT_TOP : IColors.SPATIAL_STYLE_BOTTOM_RIGHT;
	}
}
