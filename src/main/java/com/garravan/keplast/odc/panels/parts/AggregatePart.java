/*
 * Draws an aggregate element as a part: first a background, either the flat overpaint colour or
 * the inherited part painting, then the aggregate's image centred in the part and scaled to a
 * fixed width. Whether the part counts as collapsed comes straight from the aggregate model.
 */
package com.garravan.keplast.odc.panels.parts;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.io.ICollapseable;
import com.garravan.keplast.odc.parts.Part;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class AggregatePart extends Part implements
		ICollapseable
{
	private Image image;
	private int imageWidth;

	public AggregatePart(Aggregate aggregate, Image image, int imageWidth, Rectangle selectionBounds)
	{
		super(aggregate, selectionBounds);
		this.image = image;
		this.imageWidth = imageWidth;
	}

	public void paint(Graphics graphics)
	{
       	if( isOverpaint()) {
           	graphics.setColor( getOverpaintBackground());
           	graphics.fillRect( 0, 0, getBounds().width, getBounds().height);
       	}
       	else {
    		super.paint(graphics);
       	}
       	paintAggregate(graphics, getHighlight());		
	}

	private void paintAggregate(Graphics graphics, boolean highlight)
	{
		Rectangle bounds = getBounds();
		// The part itself acts as the ImageObserver, so a still-loading image reports -1 here and
		// nothing is drawn until a later repaint.
		int imageWidth = image.getWidth(this);
		if (imageWidth <= 0) return;
		int imageHeight = image.getHeight(this);
		if (imageHeight <= 0) return;
		// Keeps the aspect ratio at the fixed target width; multiplying before dividing keeps
		// integer precision, e.g. a 200x100 image at width 50 becomes 100*50/200 = 25 high.
		imageHeight = imageHeight*this.imageWidth/imageWidth;
		// Centring may give negative offsets when the image is larger than the part, so the image
		// then overhangs on both sides.
		int offsetX = (bounds.width - this.imageWidth) / 2;
		int offsetY = (bounds.height - imageHeight) / 2;
		graphics.drawImage(image, offsetX, offsetY, this.imageWidth, imageHeight, this);
	}

	public Aggregate getAggregate()
	{
		return (Aggregate) getModel();
	}
	
	public boolean isCollapsed()
	{
		return getAggregate().isCollapsed();
	}

}
