// Stands in for the host framework's KvLabel: a lightweight label showing its text and icon (the icon by
// image or by dotted class-path name), with a preferred size that can be set and a width in columns; it
// keeps the image position and render flags that buttons built on it use.
package com.garravan.kemro.kv.widgets;

import com.garravan.util.ImageLoader;

import espial.awt.ELabel;

import java.awt.Dimension;
import java.awt.Image;

public class KvLabel extends ELabel {

    private int prefWidth = -1, prefHeight = -1;
    private int columns;
    private String iconName;
    private int imagePosition;
    private long renderFlags;
    private String helpID;

    public KvLabel() {
        super();
    }

    public KvLabel(String text) {
        super(text);
    }

    /** Sets the preferred size; a negative width or height keeps the one computed from the content. */
    public void setPreferredSize(int width, int height) {
        prefWidth = width;
        prefHeight = height;
        setPreferredSize((Dimension) null);
        invalidate();
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        if (isPreferredSizeSet()) {
            return d;
        }
        if (columns > 0) {
            d.width = Math.max(d.width, columns * getMetrics().charWidth('0') + getInsets().left + getInsets().right);
        }
        return KvPanel.sized(d, prefWidth, prefHeight);
    }

    /** The preferred width in characters. */
    public void setHelpID(String id) {
        helpID = id;
    }

    public String getHelpID() {
        return helpID;
    }

    public void setColumns(int columns) {
        this.columns = columns;
        invalidate();
    }

    public int getColumns() {
        return columns;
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

    public int getImagePosition() {
        return imagePosition;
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
