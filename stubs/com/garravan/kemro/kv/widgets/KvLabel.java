// Stands in for the host framework's KvLabel: a lightweight label showing its text and icon (the icon by
// image or by dotted class-path name), with a preferred size that can be set and a width in columns; it
// keeps the image position and render flags that buttons built on it use.
package com.garravan.kemro.kv.widgets;

import com.garravan.util.ImageLoader;

import espial.awt.ELabel;

import java.awt.Dimension;
import java.awt.Image;

public class KvLabel extends ELabel {

    private int columns;
    private String iconName;
    private int imagePosition;
    private long renderFlags;

    public KvLabel() {
        super();
    }

    public KvLabel(String text) {
        super(text);
    }

    /** The content is at least as wide as the columns. */
    protected Dimension preferredFor(int contentWidth, int contentHeight) {
        return super.preferredFor(Math.max(contentWidth, columns * getMetrics().charWidth('0')), contentHeight);
    }

    public void setColumns(int columns) {
        this.columns = columns;
        invalidate();
    }

    public void setIcon(Image image) {
        setImage(image);
    }

    public Image getIcon() {
        return getImage();
    }

    /** Shows the image of the dotted class-path name ("a.b.icon.gif"); null takes the image away. */
    public void setIconName(String name) {
        iconName = name;
        setImage(name == null ? null : ImageLoader.loadIcon(name));
    }

    public String getIconName() {
        return iconName;
    }

    /** Where the image sits next to the text (the framework's position codes). */
    public void setImagePosition(int position) {
        imagePosition = position;
        repaint();
    }

    /** Flags of how the renderer draws the widget (edges joined to neighbours); replaces the former ones. */
    public void setRenderFlags(long flags) {
        renderFlags = flags;
        repaint();
    }

    public long getRenderFlags() {
        return renderFlags;
    }
}
