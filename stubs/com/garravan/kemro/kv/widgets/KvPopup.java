// Stands in for the host framework's KvPopup: a panel of items shown as a popup over the frame (in an untitled
// internal window on the root panel), at a position or at the component it belongs to, until it is closed.
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.util.KvToolkit;

import espial.awt.EInternalWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;

public class KvPopup extends KvPanel {

    private EInternalWindow window;

    public KvPopup() {
        super(new GridLayout(0, 1));
    }

    /** Sizes the popup to its preferred size. */
    public void pack() {
        setSize(getPreferredSize());
        validate();
    }

    /** Shows the popup with its top left corner at (x, y) of the root panel. */
    public void showPopup(int x, int y) {
        closePopup();
        Container root = KvToolkit.getRoot();
        window = new EInternalWindow();
        window.add(this, BorderLayout.CENTER);
        Dimension d = window.getPreferredSize();
        window.setBounds(Math.max(0, Math.min(x, root.getWidth() - d.width)), Math.max(0, Math.min(y, root.getHeight() - d.height)), d.width, d.height);
        window.setVisible(true);
    }

    /** Shows the popup below the owner (to its right for a horizontal popup of a menu). */
    public void show(Component owner) {
        Point p = locationInRoot(owner);
        showPopup(p.x, p.y + owner.getHeight());
    }

    /** The owner's place in the root panel. */
    protected static Point locationInRoot(Component c) {
        Container root = KvToolkit.getRoot();
        Point p = new Point();
        for (Component x = c; x != null && x != root; x = x.getParent()) {
            p.translate(x.getX(), x.getY());
        }
        return p;
    }

    public void closePopup() {
        if (window != null) {
            window.close();
            window.remove(this);
            window = null;
        }
    }
}
