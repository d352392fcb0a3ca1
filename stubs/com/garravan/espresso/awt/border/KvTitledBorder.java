// Stands in for the host framework's KvTitledBorder: a line frame with a title (text or item) set into its top edge.
package com.garravan.espresso.awt.border;

import espial.awt.EComponent;
import espial.awt.borders.BaseBorder;
import espial.awt.item.Item;
import espial.awt.item.TextItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class KvTitledBorder extends BaseBorder {

    private Item title;
    private int gradientWidth;

    public KvTitledBorder() {
        this((Item) null);
    }

    public KvTitledBorder(String title) {
        this(new TextItem(title));
    }

    public KvTitledBorder(Item title) {
        this.title = title;
        setInnerInsets(2, 2, 2, 2);
    }

    /** Sets the title text, keeping an item title and giving it the new name. */
    public void setTitle(String text) {
        setTitleString(text);
    }

    public void setTitleString(String text) {
        if (title == null) {
            title = new TextItem(text);
        } else {
            title.setName(text);
        }
    }

    public String getTitleString() {
        return title == null ? null : title.getName();
    }

    /** Width over which the title's background runs from the frame colour into the panel's colour. */
    public void setGradientWidth(int width) {
        gradientWidth = width;
    }

    public int getGradientWidth() {
        return gradientWidth;
    }

    private boolean hasTitle() {
        String s = getTitleString();
        return s != null && s.length() > 0;
    }

    protected int getLineWidth() {
        return 1;
    }

    protected int getFrameTop(Component c) {
        return hasTitle() ? EComponent.metricsOf(c).getHeight() : (top ? 1 : 0);
    }

    protected void paintFrame(Component c, Graphics g, int x, int y, int width, int height) {
        Color old = g.getColor();
        Font oldFont = g.getFont();
        int lineY = y;
        FontMetrics fm = null;
        if (hasTitle()) {
            fm = EComponent.metricsOf(c);
            lineY = y + fm.getHeight() / 2;
        }
        g.setColor(frameColor(c));
        drawSides(g, x, lineY, width, height - (lineY - y));
        if (fm != null) {
            g.setFont(fm.getFont());
            int tw = Math.min(width - 16, fm.stringWidth(getTitleString()) + 4);
            if (c.getBackground() != null) {
                if (gradientWidth > 0 && g instanceof Graphics2D) {
                    ((Graphics2D) g).setPaint(new GradientPaint(x + 6, y, frameColor(c), x + 6 + gradientWidth, y, c.getBackground()));
                } else {
                    g.setColor(c.getBackground());
                }
                g.fillRect(x + 6, y, tw, fm.getHeight());
            }
            g.setColor(c.getForeground() != null ? c.getForeground() : Color.black);
            title.drawItem(g, c, new Rectangle(x + 8, y, tw - 4, fm.getHeight()), false);
        }
        g.setFont(oldFont);
        g.setColor(old);
    }
}
