// Stands in for the host framework's KvPanel: the lightweight panel that masks and widgets are built of
// (BorderLayout unless a layout is given), with a preferred size that can be set, opaque painting of its
// background and the display and input level of what it shows (a user change enables it by its display level).
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.control.VisiChangedListener;
import com.garravan.kemro.kv.control.VisibilityChangeEvent;

import espial.awt.EContainer;

import java.awt.Dimension;
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.LayoutManager;

public class KvPanel extends EContainer implements VisiChangedListener {

    private boolean opaque = true;
    private int prefWidth = -1, prefHeight = -1;
    private int displayLevel;
    private int inputLevel;

    public KvPanel() {
        this(new BorderLayout());
    }

    public KvPanel(LayoutManager layout) {
        setLayout(layout);
    }

    /** Sets the preferred size; a negative width or height keeps the one the layout computes. */
    public void setPreferredSize(int width, int height) {
        prefWidth = width;
        prefHeight = height;
        setPreferredSize((Dimension) null);
        invalidate();
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        return isPreferredSizeSet() ? d : new Dimension(prefWidth >= 0 ? prefWidth : d.width, prefHeight >= 0 ? prefHeight : d.height);
    }

    /** A panel that is not opaque leaves its background unpainted. */
    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
        repaint();
    }

    public boolean isOpaque() {
        return opaque;
    }

    public void paint(Graphics g) {
        if (opaque) {
            super.paint(g);
        } else {
            paintComponents(g);
        }
    }

    public void setDisplayLevel(int level) {
        displayLevel = level;
    }

    public int getDisplayLevel() {
        return displayLevel;
    }

    /** A panel with a display level is enabled while the user reaches it (a tab of a tab panel, say). */
    public void visibilityChanged(VisibilityChangeEvent e) {
        if (displayLevel > 0) {
            setEnabled(e.getLevel() >= displayLevel);
        }
    }

    public void setInputLevel(int level) {
        inputLevel = level;
    }

    public int getInputLevel() {
        return inputLevel;
    }
}
