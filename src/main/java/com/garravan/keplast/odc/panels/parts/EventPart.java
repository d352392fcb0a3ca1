/*
 * Draws an event node as a rectangle filling the whole part, on top of the inherited painting, and
 * then its attachments.
 */
package com.garravan.keplast.odc.panels.parts;

import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.model.graph.EventNode;

import java.awt.Graphics;
import java.awt.Rectangle;

public class EventPart extends NodePart
{

	public EventPart(EventNode node, Rectangle selectionBounds)
	{
		super(node, selectionBounds);
		setPartColor(IColors.EVENT_BACKGROUND);
	}

	public void paint(Graphics graphics)
	{
		super.paint(graphics);
		
		Rectangle bounds = getBounds();
       	if( isOverpaint()) {
           	graphics.setColor( getOverpaintBackground());
       	}
       	else {
			// Colours are chosen in this order: overpaint colour, then the highlight colour when
			// highlighted or selected, then the part colour.
			graphics.setColor( !getHighlight() && !isSelected() ? getPartColor() : IColors.EVENT_HIGHLIGHT);
       	}
		graphics.fillRect(0,0,bounds.width,bounds.height);
		paintAttachment(graphics);
	}

}
