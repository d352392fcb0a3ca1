// Stands in for the host framework's KvPopupMenu: a popup of menu items (buttons) laid out vertically or
// horizontally, opened beside or below its owner; with auto close a press on an item closes it, and with a
// close time it closes by itself after that many milliseconds.
package com.garravan.kemro.kv.widgets;

import espial.awt.guidef.ButtonDef;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class KvPopupMenu extends KvPopup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private boolean autoClose;
    private final boolean framed;
    private int popupOrientation = VERTICAL;
    private int closeTime;
    private Timer timer;
    private final ActionListener closer = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            if (autoClose) {
                close();
            }
        }
    };

    /** A popup menu closing on a press of an item when autoClose is true, drawn with a frame when framed is. */
    public KvPopupMenu(boolean autoClose, boolean framed) {
        this.autoClose = autoClose;
        this.framed = framed;
    }

    public void setAutoClose(boolean b) {
        autoClose = b;
    }

    public void setMenuOrientation(int orientation) {
        setLayout(orientation == HORIZONTAL ? new GridLayout(1, 0) : new GridLayout(0, 1));
    }

    /** Where the popup opens: VERTICAL below its owner, HORIZONTAL to its right. */
    public void setPopupOrientation(int orientation) {
        popupOrientation = orientation;
    }

    public void setCloseTime(int ms) {
        closeTime = ms;
    }

    public void addMenuItem(Component item) {
        add(item);
    }

    protected void addImpl(Component c, Object constraints, int index) {
        super.addImpl(c, constraints, index);
        if (c instanceof ButtonDef) {
            ((ButtonDef) c).addActionListener(closer);
        }
    }

    /** Gives every item the size of the button. */
    public void resizeAll(KvButton button) {
        Dimension d = button.getSize().width > 0 ? button.getSize() : button.getPreferredSize();
        for (Component c : getComponents()) {
            c.setPreferredSize(d);
        }
        invalidate();
    }

    public void show(Component owner) {
        Point p = locationInRoot(owner);
        if (popupOrientation == HORIZONTAL) {
            showPopup(p.x + owner.getWidth(), p.y);
        } else {
            showPopup(p.x, p.y + owner.getHeight());
        }
        if (closeTime > 0) {
            timer = new Timer(closeTime, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    close();
                }
            });
            timer.setRepeats(false);
            timer.start();
        }
    }

    public void close() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        closePopup();
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (framed) {
            g.setColor(getForeground());
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }
}
