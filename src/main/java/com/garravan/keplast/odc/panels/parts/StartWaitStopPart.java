/*
 * Paints a start-wait-stop node like a duration part, then marks its full top edge in the start
 * color and its bottom edge in the stop color.
 */
package com.garravan.keplast.odc.panels.parts;

import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;

import java.awt.Graphics;
import java.awt.Rectangle;

public class StartWaitStopPart extends DurationPart
{
	public StartWaitStopPart(StartWaitStopNode model, Rectangle selectionBounds, int nLongestVariableWidth)
	{
		super(model, selectionBounds, nLongestVariableWidth);
		setPartColor(IColors.START_WAIT_STOP_OPERATION_BACKGROUND);
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		Rectangle boundsRect = getBounds();
		int fromX = 0;
		// Coordinates are inclusive, so the last pixel column is width minus one.
		int toX = boundsRect.width - 1;
		int startY = 0;
		int endY = boundsRect.height - 1;
		
		g.setColor(IColors.START_WAIT_STOP_OPERATION_START);
		g.drawLine(fromX, startY, toX, startY);       
				
		g.setColor(IColors.START_WAIT_STOP_OPERATION_STOP);
		g.drawLine(fromX, endY, toX, endY);    
	}
}
