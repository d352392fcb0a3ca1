/*
 * Draws a shake node as a filled polygon, which is highlighted when the part is highlighted or
 * selected, and in overpaint mode as a beveled shape. The constructor sizes the part to the
 * polygon and moves the polygon into the part's own coordinates, so both paint methods draw
 * relative to the part.
 */
package com.garravan.keplast.odc.panels.parts;

import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.model.graph.ShakeNode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

public class ShakePart extends NodePart
{
	Polygon polygon;
    
	public ShakePart(ShakeNode model, Polygon p, java.awt.Rectangle selectionBounds)
	{
		super(model, selectionBounds);
		polygon = p;
		
		setPartColor(IColors.SHAKE_BACKGROUND);
		
		// Bounds are widened by one pixel because the outline drawn by drawPolygon reaches the
		// maximum coordinate. For example, points at x 10 to 50 give width 40, which grows to 41,
		// and after translation they run from 0 to 40. The passed polygon itself is moved.
		Rectangle r = new Rectangle(p.getBounds());
		r.width++;
		r.height++;
		setBounds(r);
		p.translate(-r.x,-r.y);
	}

	public void paint(Graphics g)
	{
		boolean bDrawHighlight = getHighlight() || isSelected();
		g.setColor(bDrawHighlight ? IColors.SHAKE_HIGHLIGHT : getPartColor());
		g.fillPolygon(polygon);
		
		paintAttachment(g);
	}
	
	public void overpaintPart(Graphics g)
	{
		g.setColor((getHighlight()) ? IColors.SPATIAL_STYLE_BACKGROUND_HIGHLIGHT : IColors.SPATIAL_STYLE_BACKGROUND);
		g.fillPolygon(polygon);
		
		int nPoints = polygon.npoints;
		int[] xPoints = polygon.xpoints;
		int[] yPoints = polygon.ypoints;
		
		// The bevel side is chosen once, from the order of the first two x coordinates.
		boolean bXDirection = xPoints[0] <= xPoints[1];
		
		for(int i = 0; i < nPoints; i++)
		{
			// Only the second-to-last edge is flagged, which flips how a horizontal edge is offset
			// and colored. Each edge is drawn twice, at offsets 1 and 2.
			boolean bYDirection = (i == nPoints - 2);
			for (int nStrength = 1; nStrength < 3; nStrength++)
			{
				drawLine(g, xPoints[i], yPoints[i], xPoints[(i + 1) % nPoints], yPoints[(i + 1) % nPoints], bXDirection, nStrength, bYDirection);          	
			}
		}
		g.setColor(IColors.SPATIAL_STYLE_BORDER);          
		g.drawPolygon(polygon);
	}
    
	private void drawLine(Graphics g, int x0, int y0, int x1, int y1, boolean bXDirection, int nStrength, boolean bYDirection)
	{
		if (x0 == x1)
		{
			if(!bXDirection)
				nStrength = -nStrength;
			x0 += nStrength;
			x1 += nStrength;
			g.setColor(getSpatialColor(bXDirection));
			g.drawLine(x0, y0, x1, y1);
		}
		else if(y0 == y1)
		{
			if(bYDirection)
				nStrength = -nStrength;
			y0 += nStrength;
			y1 += nStrength;
			g.setColor(getSpatialColor(!bYDirection)); 
			g.drawLine(x0, y0, x1, y1);
		}
		else if(x0 < x1)
		{
			if(bXDirection)
			{
				y0 += nStrength;
				x1 -= nStrength;
			}
			else
			{
				x0 += nStrength;
				y1 -= nStrength;
			}
			g.setColor(getSpatialColor(bXDirection));
			g.drawLine(x0, y0, x1, y1);
		}
		else
		{
			if(bXDirection)
			{
				x0 -= nStrength;
				y1 -= nStrength;
			}
			else
			{
				y0 += nStrength;
				x1 += nStrength;
			}
			g.setColor(getSpatialColor(!bXDirection));
			g.drawLine(x0, y0, x1, y1);
		}
	}
	
	/**
	 * When the part is highlighted or selected, the left-top and bottom-right bevel colors are
	 * swapped.
	 */
	private Color getSpatialColor(boolean bLeftTop)
	{
		if (getHighlight() || isSelected())
		{
			bLeftTop = !bLeftTop;
		}
		Color color = (bLeftTop) ? IColors.SPATIAL_STYLE_LEFT_TOP : IColors.SPATIAL_STYLE_BOTTOM_RIGHT;
		return color;
	}
}
