/*
 * Base for small images drawn inside a part's area. An attachment holds an icon name, loads the
 * image lazily from the shared image cache, and gives subclasses a drawImage helper that shrinks
 * an image to fit a rectangle and aligns it. The default paint does nothing, so subclasses decide
 * when and where the icon appears.
 */
package com.garravan.keplast.odc.panels.parts;

import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.utils.ImageCache;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

public abstract class Attachment {
	private static boolean DEBUG_SHOW_BOUNDS = false;

	public static final int LEFT = 0;

	public static final int CENTER = 1;

	public static final int RIGHT = 2;

	public static final int TOP = 0;

	public static final int BOTTOM = 2;

	private final String iconName;

	/**
	 * Cached on first use; if the cache returns null, the lookup is repeated on every call.
	 */
	private Image icon;

	/**
	 * Passed to every drawImage call as the background colour under the icon.
	 */
	private Color bgIconColor = null;

	public Attachment(String iconName) {
		this.iconName = iconName;
	}

	public String getIconName() {
		return iconName;
	}

	public void setBackgroundIcon(Color col) {
		bgIconColor = col;
	}

	protected Image getAttachmentIcon() {
		if (icon == null) {
			icon = ImageCache.getInstance().getImage(iconName);
		}
		return icon;
	}

	/**
	 * Draws nothing; subclasses override this to place their icon.
	 */
	public void paint(Graphics graphics, Rectangle bounds, ImageObserver icon) {

	}

	/**
	 * Fits the image into bounds, e.g. a 40x20 image in a 20x20 box with scaling allowed gives
	 * factor min(20/40, 20/20) = 0.5 and a 20x10 result. Without allowScale the image is shrunk
	 * only along an axis where it is too large.
	 */
	protected void drawImage(Graphics g, Image image, Rectangle bounds,
			int hAlignment, int vAlignment, boolean allowScale, ImageObserver observer) {

		int hl = image.getHeight(observer);
		int wl = image.getWidth(observer);

		// Image size not yet known
		if ((hl == -1) || (wl == -1))
			return;

		int bx = bounds.x;
		int bx2 = bx + bounds.width;
		int by = bounds.y;
		int by2 = by + bounds.height;

		float factor = 1f;

		if (allowScale || (wl > bounds.width)) {
			factor = (float) bounds.width / (float) wl;
		}

		if (allowScale || (hl > bounds.height)) {
			float scale = (float) bounds.height / (float) hl;

			if (scale < factor) {
				factor = scale;
			}

		}

		// Clamping to 1 means the image is only ever shrunk, never enlarged past its natural size.
		factor = Math.min(factor, 1f);

		wl = (int) (wl * factor);
		// Rounding down can reach zero for tiny bounds, so each side is kept at least one pixel.
		if (wl <= 0)
			wl = 1;

		hl = (int) (hl * factor);
		if (hl <= 0)
			hl = 1;

		int offsetX = align(hAlignment, bx, bx2, wl);
		int offsetY = align(vAlignment, by, by2, hl);

		g.drawImage(image, offsetX, offsetY, wl, hl, bgIconColor, observer);
		
		if (DEBUG_SHOW_BOUNDS) {
			g.setColor(IColors.DEBUG_BLACK);
			g.drawRect(offsetX, offsetY, wl, hl);
			g.setColor(IColors.DEBUG_RED);
			g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}

	/**
	 * LEFT and TOP share 0 and RIGHT and BOTTOM share 2, so one method serves both axes; any other
	 * value centres, e.g. bx=10, bx2=30, wl=10 gives (40-10)/2 = 15.
	 */
	public int align(int hAlignment, int bx, int bx2, int wl) {
		int offsetX;
		if (hAlignment == LEFT) {
			offsetX = bx;
		} else if (hAlignment == RIGHT) {
			offsetX = bx2 - wl;
		} else {
			offsetX = (bx + bx2 - wl) / 2;
		}
		return offsetX;
	}
}
