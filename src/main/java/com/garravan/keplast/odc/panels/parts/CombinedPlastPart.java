/*
 * Draws a combined plast node as three adjacent polygons (before, plast, after). Each may be
 * empty, and each may carry its own attachment. The normal paint fills all three in one colour.
 * overpaintPart draws a bevelled style instead: every polygon gets a two-pixel inner bevel and an
 * outline, and border lines mark where the polygons meet. The constructor moves the polygons into
 * the part's own coordinates, and later painting depends on that.
 */
package com.garravan.keplast.odc.panels.parts;

import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

public class CombinedPlastPart extends NodePart
{
	Polygon polygonBefore;
	Polygon polygonPlast;
	Polygon polygonAfter;
	
	Attachment attachDecompBefore;
	Attachment attachPlast;
	Attachment attachDecompAfter;
	
	public CombinedPlastPart(CombinedPlastNode node, Polygon polygonBefore, Polygon polygonPlast,
			Polygon polygonAfter, Rectangle selectionBounds)
	{
		super(node, selectionBounds);
		this.polygonBefore = polygonBefore;
		this.polygonPlast = polygonPlast;
		this.polygonAfter = polygonAfter;
		setPartColor(IColors.COMBINED_PLAST_BACKGROUND);
		
		// One extra pixel in width and height, so a pixel at local x = selectionBounds.width or y
		// = selectionBounds.height still lies inside the part.
		Rectangle bounds = new Rectangle(selectionBounds);
		bounds.width++;
		bounds.height++;
		setBounds(bounds);
		// Polygon.translate changes the given polygons in place, so the caller's polygons end up
		// in part-local coordinates.
		polygonBefore.translate(-bounds.x, -bounds.y);
		polygonPlast.translate(-bounds.x, -bounds.y);
		polygonAfter.translate(-bounds.x, -bounds.y);
	}

	public void setAttachDecompBefore(Attachment attachDecompBefore) {
		this.attachDecompBefore = attachDecompBefore;
	}

	public void setAttachPlast(Attachment attachPlast) {
		this.attachPlast = attachPlast;
	}

	public void setAttachDecompAfter(Attachment attachDecompAfter) {
		this.attachDecompAfter = attachDecompAfter;
	}

	public void paint(Graphics graphics)
	{
		// Highlight and selection share one fill colour for all three polygons.
		boolean clicked = getHighlight() || isSelected();
		graphics.setColor( clicked ? IColors.COMBINED_PLAST_HIGHLIGHT : getPartColor());
		graphics.fillPolygon(polygonBefore);
		graphics.fillPolygon(polygonPlast);
		graphics.fillPolygon(polygonAfter);
		
		paintAttachment(graphics);
	}

	public void overpaintPart(Graphics graphics)
	{
		fillPolygon(graphics, polygonBefore);
		fillPolygon(graphics, polygonPlast);
		fillPolygon(graphics, polygonAfter);
		graphics.setColor(IColors.SPATIAL_STYLE_BORDER);
		Rectangle bndsPlast = polygonPlast.getBounds();
		// A join line is drawn only when both neighbouring polygons have points; it runs
		// vertically at the plast polygon's left edge, from the bottom of the before polygon up to
		// the top of the plast polygon.
		if (polygonBefore.npoints > 0 && polygonPlast.npoints > 0) {
			Rectangle bndsBefore = polygonBefore.getBounds();
			graphics.drawLine(bndsPlast.x, bndsBefore.y + bndsBefore.height, bndsPlast.x, bndsPlast.y);
		}
		// Same for the plast/after join, at the after polygon's left edge.
		if (polygonPlast.npoints > 0 && polygonAfter.npoints > 0) {
			Rectangle bndsAfter = polygonAfter.getBounds();
			graphics.drawLine(bndsAfter.x, bndsPlast.y + bndsPlast.height, bndsAfter.x, bndsAfter.y);		
		}
	}

	/**
	 * Fills the polygon, then draws each edge i (point i to point i+1, with the last edge wrapping
	 * back to point 0) twice, at indents 1 and 2, for a two-pixel bevel. In the loop, edge 2 is
	 * passed as leftToRight and edge n-2 as top. The outline is drawn last, over the bevel.
	 */
	private void fillPolygon(Graphics graphics, Polygon polygon)
	{
		graphics.setColor(getHighlight() ? IColors.SPATIAL_STYLE_BACKGROUND_HIGHLIGHT : IColors.SPATIAL_STYLE_BACKGROUND);
		graphics.fillPolygon(polygon);
		int n = polygon.npoints;
		int[] xpoints = polygon.xpoints;
		int[] ypoints = polygon.ypoints;
		boolean clockwise = xpoints[0] <= xpoints[1];
		for (int i = 0; i < n; i++) {
			boolean top = i == n-2;
			clockwise = i == 2;
			drawLine(graphics, xpoints[i], ypoints[i], xpoints[(i+1)%n], ypoints[(i+1)%n], clockwise, 1, top);
			drawLine(graphics, xpoints[i], ypoints[i], xpoints[(i+1)%n], ypoints[(i+1)%n], clockwise, 2, top);
		}
		graphics.setColor(IColors.SPATIAL_STYLE_BORDER);
		graphics.drawPolygon(polygon);
	}

	/**
	 * Vertical edges move right when leftToRight and left otherwise. Horizontal edges move up when
	 * top and down otherwise. Diagonal edges pull in their ends, e.g. (0,10)->(10,0) with
	 * leftToRight and indent 2 becomes (0,12)->(8,0).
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
	
	/**
	 * Swaps the light and dark bevel colours while the part is highlighted or selected.
	 */
	private Color getSpatialColor(boolean leftTop) {
		if (getHighlight() || isSelected()) {
			leftTop = !leftTop;
		}
		return leftTop ? IColors.SPATIAL_STYLE_LEFT_TOP : IColors.SPATIAL_STYLE_BOTTOM_RIGHT;
	}
	
	protected void paintAttachment(Graphics graphics)
	{
		super.paintAttachment(graphics);
		// Each attachment is drawn inside the bounds of its own polygon and is skipped when that
		// polygon has no points.
		if (attachDecompBefore != null && polygonBefore.npoints > 0) {
			attachDecompBefore.paint(graphics, polygonBefore.getBounds(), this);
		}
		if (attachPlast != null && polygonPlast.npoints > 0) {
			attachPlast.paint(graphics, polygonPlast.getBounds(), this);
		}
		if (attachDecompAfter != null && polygonAfter.npoints > 0) {
			attachDecompAfter.paint(graphics, polygonAfter.getBounds(), this);
		}
	}
	
}
