package com.garravan.keplast.odc.panels.parts;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

/**
 * Draws the attachment icon inside a right triangle; the icon frame is computed once and cached,
 * and a triangle or icon that cannot hold it disables painting for good.
 */
public class MovementAttachment extends Attachment
{
	private Polygon triangle;
	private Rectangle iconFrame;
	private int borderWidth;
	private boolean valid;
	
	public MovementAttachment(String sIconName, Polygon triangle, int borderWidth)
	{
		super(sIconName);
		
		this.triangle = triangle;
		this.borderWidth = borderWidth;
		valid = true;
	}
	
	public void paint(Graphics g, Rectangle componentBounds, ImageObserver imageObserver)
	{
		Rectangle iconFrame = getIconFrame(imageObserver, componentBounds);
		if (iconFrame == null || !valid)
			return;

		// Zeichne das Bild in das Dreieck hinein.
		Image icon = getAttachmentIcon();
		drawImage(g, icon, iconFrame, 1, 1, true, imageObserver);
	}
	
	/**
	 * method <code>getIconFrame</code> computes the position and the 
	 * size of the attachment icon depending on the bound of the component,
	 * taking the border width into account.
	 */
	private Rectangle getIconFrame(ImageObserver imageObserver, Rectangle componentBounds)
	{
		// The cached frame is reused unchanged, so later changes to componentBounds have no effect
		// after the first successful call.
		if (iconFrame != null)
			return iconFrame;
		
		if (!valid)
			return null;
		
		Image icon = getAttachmentIcon();
		if (icon == null)
		{
			valid = false;
			return null;
		}
		
		// Original-Bildbreite bzw. -Höhe
		int iconWidth = icon.getWidth(imageObserver);
		// A non-positive size means the image is not loaded yet; returning without clearing valid
		// lets a later paint retry.
		if (iconWidth <= 0)
			return null;
		
		int iconHeight = icon.getHeight(imageObserver);
		if (iconHeight <= 0)
			return null;
		
		Rectangle bounds = triangle.getBounds();
		int boundsWidth = bounds.width;
		int boundsHeight = bounds.height;
		
		if (boundsHeight == 0 || boundsWidth == 0)
		{
			valid = false;
			return null;
		}
		
		// Position des dritten Eckpunkts innerhalb der Frame.
		int tx = triangle.xpoints[2] - bounds.x;
		int ty = triangle.ypoints[2] - bounds.y;
	
		// Largest rectangle touching the hypotenuse: for a 40x20 triangle and a square icon, getX
		// gives 40/(1+20/40)=26.67, rounded to 27.
		int iconX = (int)(getX(boundsWidth, boundsHeight, iconWidth, iconHeight) + .5);
		int iconY = (int)(getY(boundsWidth, boundsHeight, iconWidth, iconHeight) + .5);
		
		iconFrame = new Rectangle();
		
		// If the right angle lies left of the computed point the icon extends rightwards from it;
		// otherwise the point is mirrored to the far side.
		if (tx < iconX)
		{
			iconX = boundsWidth - iconX;
			iconFrame.x = tx;
			
			if (ty < iconY)
				iconFrame.y = ty;
			else
			{
				iconY  = boundsHeight - iconY;
				iconFrame.y = iconY;
			}
		}
		else
		{
			iconFrame.x = iconX;
			
			if (ty < iconY)
				iconFrame.y = ty;
			else
			{
				iconY = boundsHeight - iconY;
				iconFrame.y = iconY;
			}
		}
		// Breite und Höhe
		iconFrame.width = 1 + Math.abs(iconX - tx);
		iconFrame.height = 1 + Math.abs(iconY - ty);
		
		// Den Rahmen berücksichtigen.
		iconFrame.width -= (2 * borderWidth);
		iconFrame.height -= (2 * borderWidth);
		iconFrame.x += borderWidth;
		iconFrame.y += borderWidth;
		
		// A border wider than half the frame leaves no room, so painting is disabled permanently.
		if (iconFrame.width <= 0 || iconFrame.height <= 0)
		{
			valid = false;
			return null;
		}
		
		// Without component bounds the frame is placed in the triangle's own coordinates.
		if (componentBounds == null)
		{
			iconFrame.x += bounds.x;
			iconFrame.y += bounds.y;
		}
		else
		{
			iconFrame.x += componentBounds.x;
			iconFrame.y += componentBounds.y;
		}
		
		return iconFrame;
	}
	
	/**
	 * Berechnet die X-Position der Bildecke relativ zur Ecke des
	 * Dreiecks bei maximaler Ausdehnung des Bildes ohne Lücken
	 * offenzulassen.
	 */
	float getX(float a2, float b2, float x2, float y2)
	{
		// Divides by y2 and a2; callers must pass non-zero icon height and triangle width.
		return a2 / (1.0F + (x2 * b2) / y2 / a2);
	}

	/**
	 * Berechnet die Y-Position der Bildecke relativ zur Ecke des
	 * Dreiecks bei maximaler Ausdehnung des Bildes ohne Lücken
	 * offenzulassen.
	 */
	float getY(float a2, float b2, float x2, float y2)
	{
		return b2 / (1.0F + (x2 * b2) / y2 / a2);
	}
	
}
