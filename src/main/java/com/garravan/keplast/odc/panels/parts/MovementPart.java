/*
 * Draws a movement node as a filled right triangle whose two legs run along the axes. The
 * constructor sizes the part's bounds to enclose the three vertices and then shifts the polygon
 * into the part's own coordinates, so painting and getTriangle work relative to the part's
 * top-left corner. overpaintPart repaints the fill with the overpaint background, then finds the
 * vertical and horizontal legs and draws a two-step bevel inside all three edges.
 */
package com.garravan.keplast.odc.panels.parts;

import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.model.graph.MovementNode;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

public class MovementPart extends NodePart
{
	private Polygon triangle;
	
	public MovementPart(MovementNode node, int[] xPoints, int[] yPoints, Rectangle focusBounds)
	{
		super(node, focusBounds);
		
		// Exactly three vertices are required, because getLine and drawTriangle index vertices 0
		// to 2 and wrap with modulo 3.
		if (xPoints.length != 3)
			throw new IllegalArgumentException("Polygon must consist of three vertices!");

		setPartColor(IColors.MOVEMENT_BACKGROUND);
		
		triangle = new Polygon(xPoints, yPoints, xPoints.length);
		
		// getBounds spans max minus min, so x values 10, 40, 10 give x 10 and width 30, while
		// filling and outlining also touch column 40; the widening below makes the bounds 31 wide
		// so that column lies inside the part.
		Rectangle bounds = new Rectangle(triangle.getBounds());
		
		// Die Rectangle-Größe um 1 Pixel in horizontaler und in vertikaler Richtung erweitern.
		bounds.width++;
		bounds.height++;

		setBounds(bounds);

		// Polygon-Koordinaten relativ zum Rectangle bounds setzen.
		triangle.translate(-bounds.x, -bounds.y);
	}

	public Polygon getTriangle()
	{
		return triangle;
	}
	
	public void paint(Graphics gc)
	{
		super.paint(gc);

		if (isOverpaint())
		{
			gc.setColor(getOverpaintBackground());
		}
		else
		{
			boolean selected = getHighlight() || (isSelected());
			gc.setColor(selected ? IColors.MOVEMENT_HIGHLIGHT : getPartColor());
		}
		
		gc.fillPolygon(triangle);
		
		paintAttachment(gc);
	}

	public void overpaintPart(Graphics gc)
	{
		// The overpaint flag is set only around this call, so the fill takes the overpaint
		// background and the bevel is drawn on top of it.
		setOverpaint(true);
		paint(gc);
		setOverpaint(false);
		
		boolean selected = getHighlight() || (isSelected());
		
		Point[] vLine = getVerticalLine(triangle);
		Point[] hLine = getHorizontalLine(triangle);
		// If the triangle has no axis-aligned vertical and horizontal edge, no bevel or outline is
		// drawn and only the fill remains.
		if (vLine != null && hLine != null)
		{
			// over is true when the horizontal leg lies above an end of the vertical leg, which
			// puts it at the top; right is true when the horizontal leg reaches to the right of
			// the vertical leg, which makes the vertical leg the left side.
			boolean over = hLine[0].y < vLine[0].y || hLine[0].y < vLine[1].y;
			boolean right = vLine[0].x < hLine[0].x || vLine[0].x < hLine[1].x;
			
			for (int i = 1; i < 3; i++)
				drawTriangle(gc, triangle, vLine, right, hLine, over, i, selected);
			
			gc.setColor(IColors.SPATIAL_STYLE_BORDER);
			gc.drawPolygon(triangle);
		}
	}
	
	private void drawTriangle(Graphics gc, 
			Polygon triangle, Point[] vLine, boolean vRight, 
			Point[] hLine, boolean hOver, int indent, boolean selected)
	{
		int x1, y1;
		int x2, y2;
		
		// Each pass moves the lines indent pixels inward: down from a top horizontal leg and up
		// from a bottom one, and likewise right from a left vertical leg. XOR with selected swaps
		// the light and dark colours, so a selected part looks pressed.
		int delta = hOver ? indent : -indent;
		
		// Horizontale Linie
		x1 = hLine[0].x + indent;
		y1 = hLine[0].y + delta;
		x2 = hLine[1].x - indent;
		y2 = y1;
		gc.setColor(hOver ^ selected ? IColors.SPATIAL_STYLE_LEFT_TOP : IColors.SPATIAL_STYLE_BOTTOM_RIGHT);
		gc.drawLine(x1, y1, x2, y2);
		
		// Vertikale Linie
		delta = vRight ? indent : -indent;
		x1 = vLine[0].x + delta;
		y1 = vLine[0].y + indent;
		x2 = x1;
		y2 = vLine[1].y - indent;
		gc.setColor(vRight ^ selected ? IColors.SPATIAL_STYLE_LEFT_TOP : IColors.SPATIAL_STYLE_BOTTOM_RIGHT);
		gc.drawLine(x1, y1, x2, y2);
		
		// Schräge Linie
		x1 = triangle.xpoints[0];
		y1 = triangle.ypoints[0];
		x2 = triangle.xpoints[1];
		y2 = triangle.ypoints[1];
		
		// The edge from vertex 0 to vertex 1 is taken as the slanted edge. Each of the four corner
		// cases moves one coordinate of each endpoint by indent, and the line gets the colour
		// opposite to the horizontal leg.
		if (vRight)
		{
			if (hOver)
			{
				x1 -= indent;
				y2 -= indent;
			}
			else
			{
				y1 += indent;
				x2 -= indent;
			}
		}
		else
		{
			if (hOver)
			{
				x1 += indent;
				y2 -= indent;
			}
			else
			{
				y1 += indent;
				x2 += indent;
			}
		}

		gc.setColor(hOver ^ selected  ? IColors.SPATIAL_STYLE_BOTTOM_RIGHT : IColors.SPATIAL_STYLE_LEFT_TOP);
		gc.drawLine(x1, y1, x2, y2);
	}
	
	/*
	 * Die Methode liefert die vertikale Linie im gegebenen Dreieck. 
	 * Nach der Rückgabe gilt auf jeden Fall:
	 * 
	 * linePoints[0].y <= linePoints[1].y.
	 */
	private Point[] getVerticalLine(Polygon polyTriangle)
	{
		Point[] linePoints = getLine(polyTriangle, true);
		if (linePoints != null && linePoints[0].y > linePoints[1].y)
			swap(linePoints);
		
		return linePoints;
	}
	
	/*
	 * Die Methode liefert die horizontale Linie im gegebenen Dreieck. 
	 * Nach der Rückgabe gilt auf jeden Fall:
	 * 
	 * linePoints[0].x <= linePoints[1].x.
	 */
	private Point[] getHorizontalLine(Polygon polyTriangle)
	{
		Point[] linePoints = getLine(polyTriangle, false);
		if (linePoints != null && linePoints[0].x > linePoints[1].x)
			swap(linePoints);
		
		return linePoints;
	}
	
	private Point[] getLine(Polygon polyTriangle, boolean wantVertical)
	{
		int x1, y1;
		int x2, y2;

		// Edges run from vertex i to vertex (i + 1) mod 3. The first edge with equal x (vertical)
		// or equal y (horizontal) is returned with its points in vertex order, and null means
		// there is no such edge.
		for (int i = 0; i < 3; i++)
		{
			x1 = polyTriangle.xpoints[i];
			y1 = polyTriangle.ypoints[i];
			x2 = polyTriangle.xpoints[(i + 1) % 3];
			y2 = polyTriangle.ypoints[(i + 1) % 3];
			if ((wantVertical && x1 == x2) || (!wantVertical && y1 == y2)) 
			{
				Point p1 = new Point(x1, y1);
				Point p2 = new Point(x2, y2);
				
				return new Point[] { p1, p2 };
			}
		}
		
		return null;
	}
	
	private void swap(Point[] points)
	{
		Point tmp = points[0];
		points[0] = points[1];
		points[1] = tmp;
	}
	
}
