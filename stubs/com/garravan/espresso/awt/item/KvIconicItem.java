// Stands in for the host framework's KvIconicItem: an item with an icon and a text, which can be disabled
// (e.g. an entry of a select list that may not be chosen).
package com.garravan.espresso.awt.item;

import espial.awt.item.ImageItem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class KvIconicItem extends ImageItem {

    private int leftInset;
    private boolean fixHeight;

    public KvIconicItem() {
    }

    public KvIconicItem(Image image) {
        super(image);
    }

    public KvIconicItem(Image image, String text) {
        super(image, text);
    }

    /** leftInset: room before the icon; gap: room between icon and text. */
    public KvIconicItem(Image image, String text, int leftInset, int gap) {
        super(image, text);
        this.leftInset = leftInset;
        this.gap = gap;
    }

    /** With a fixed height the preferred height is the icon's, whatever the font. */
    public void setFixHeight(boolean fixHeight) {
        this.fixHeight = fixHeight;
    }

    protected Dimension contentSize(Component c) {
        Dimension d = super.contentSize(c);
        d.width += leftInset;
        if (fixHeight && image != null && image.getHeight(null) > 0) {
            d.height = image.getHeight(null);
        }
        return d;
    }

    protected void drawContent(Graphics g, Component c, Rectangle p) {
        super.drawContent(g, c, new Rectangle(p.x + leftInset, p.y, Math.max(0, p.width - leftInset), p.height));
    }
}
