/*
 * Shows a named icon at a fixed rectangle and alignment, both given when the attachment is built.
 */
package com.garravan.keplast.odc.panels.parts;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

public class IconAttachment extends Attachment {
	private final int hAlignment;

	private final int vAlignment;

	private final Rectangle bounds;

	public IconAttachment(String iconName, int hAlignment, int vAlignment,
			Rectangle panelBounds) {
		super(iconName);
		this.hAlignment = hAlignment;
		this.vAlignment = vAlignment;
		this.bounds = panelBounds;
	}

	public int getHAlignment() {
		return hAlignment;
	}

	public int getVAlignment() {
		return vAlignment;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	/**
	 * Ignores the bounds argument and always uses the stored panel bounds. Scaling is allowed, but
	 * drawImage never enlarges, so the icon keeps its natural size or shrinks to fit. A missing
	 * icon draws nothing.
	 */
	public void paint(Graphics graphics, Rectangle bounds, ImageObserver icon) {
		Image image = getAttachmentIcon();
		if (image == null) return;
			
		drawImage(graphics, image, getBounds(), hAlignment, vAlignment, true, icon);
	}
}
