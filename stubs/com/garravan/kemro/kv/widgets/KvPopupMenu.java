// Stands in for the host framework's KvPopupMenu: a popup of menu items (buttons) laid out vertically or
// horizontally, opened beside or below its owner; with auto close a press on an item closes it, and with a
// close time it closes by itself after that many milliseconds. A press outside it and its owner closes it, and
// so does show while it or another menu of the same owner is open.
package com.garravan.kemro.kv.widgets;

import espial.awt.guidef.ButtonDef;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class KvPopupMenu extends KvPopup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private boolean autoClose;
    private final boolean framed;
    private int popupOrientation = VERTICAL;
    private int closeTime;
    private Timer timer;
    private Component owner;
    /** The menu open on each owner. */
    private static final Map<Component, KvPopupMenu> OPEN = new WeakHashMap<Component, KvPopupMenu>();
    private final AWTEventListener outside = new AWTEventListener() {
        public void eventDispatched(AWTEvent e) {
            Component c = (Component) e.getSource();
            if (e.getID() == MouseEvent.MOUSE_PRESSED && !SwingUtilities.isDescendingFrom(c, KvPopupMenu.this)
                    && !SwingUtilities.isDescendingFrom(c, owner)) {
                close();
            }
        }
    };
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

    /** Where the popup opens: VERTICAL below its owner, HORIZONTAL to its right (else above it, to its left). */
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

    /** Gives every item the size of the button, as wide as the widest item needs. */
    public void resizeAll(KvButton button) {
        Dimension d = button.getSize().width > 0 ? button.getSize() : button.getPreferredSize();
        for (Component c : getComponents()) {
            c.setPreferredSize(null);
            d.width = Math.max(d.width, c.getPreferredSize().width);
        }
        for (Component c : getComponents()) {
            c.setPreferredSize(d);
        }
        invalidate();
    }

    public void show(Component owner) {
        KvPopupMenu open = getParent() != null ? this : OPEN.get(owner);
        if (open != null && open.getParent() != null) {
            open.close();
            return;
        }
        this.owner = owner;
        OPEN.put(owner, this);
        Toolkit.getDefaultToolkit().addAWTEventListener(outside, AWTEvent.MOUSE_EVENT_MASK);
        Point p = locationInRoot(owner);
        Component w;
        if (popupOrientation == HORIZONTAL) {
            showPopup(p.x + owner.getWidth(), p.y);
            if ((w = getParent()).getX() < p.x + owner.getWidth()) {
                w.setLocation(Math.max(0, p.x - w.getWidth()), w.getY());
            }
        } else {
            showPopup(p.x, p.y + owner.getHeight());
            if ((w = getParent()).getY() < p.y + owner.getHeight()) {
                w.setLocation(w.getX(), Math.max(0, p.y - w.getHeight()));
            }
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
        Toolkit.getDefaultToolkit().removeAWTEventListener(outside);
        OPEN.remove(owner, this);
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
