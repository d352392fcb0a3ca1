// Stands in for the host framework's KvScrollbar: a lightweight scroll bar (an Adjustable) keeping minimum,
// maximum, visible amount, value and increments; a press on its track scrolls a block, and its adjustment
// listeners hear each change of value.
package com.garravan.kemro.kv.widgets.scroll;

import espial.awt.EComponent;
import espial.awt.guidef.AdjustableDef;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;

public class KvScrollbar extends EComponent implements AdjustableDef {

    protected static final int SCROLL_COL_RIGHT = 1, SCROLL_COL_LEFT = 2, SCROLL_PAGE_LEFT = 3, SCROLL_PAGE_RIGHT = 4;
    private static final int WIDTH = 16;
    protected int m_dir;
    protected int m_value;
    private int minimum, maximum = 100, visible = 10, unit = 1, block = 10;
    private AdjustmentListener adjustmentListener;

    public KvScrollbar() {
        this(VERTICAL);
    }

    public KvScrollbar(int direction) {
        m_dir = direction;
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public int getOrientation() {
        return m_dir;
    }

    public int getMinimum() {
        return minimum;
    }

    public void setMinimum(int min) {
        minimum = min;
        setValue(m_value);
        repaint();
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int max) {
        maximum = max;
        setValue(m_value);
        repaint();
    }

    public int getVisibleAmount() {
        return visible;
    }

    public void setVisibleAmount(int v) {
        visible = v;
        setValue(m_value);
        repaint();
    }

    public int getUnitIncrement() {
        return unit;
    }

    public void setUnitIncrement(int u) {
        unit = u;
    }

    public int getBlockIncrement() {
        return block;
    }

    public void setBlockIncrement(int b) {
        block = b;
    }

    public int getValue() {
        return m_value;
    }

    /** Sets the value (kept within minimum and maximum minus the visible amount); a change is told. */
    public void setValue(int v) {
        v = Math.max(minimum, Math.min(v, maximum - visible));
        if (v != m_value) {
            m_value = v;
            repaint();
            AdjustmentListener l = adjustmentListener;
            if (l != null) {
                l.adjustmentValueChanged(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
                        AdjustmentEvent.TRACK, m_value));
            }
        }
    }

    /** Scrolls to the value that a scroll of the type (SCROLL_* ) computed. */
    public void fireScrolling(int value, int type) {
        setValue(value);
    }

    /** Scrolls one unit in the direction of a scroll button's type (0 up, 1 down, 2 right, 3 left). */
    public void scroll(int buttonType) {
        boolean forward = buttonType == 1 || buttonType == 2;
        fireScrolling(m_value + (forward ? unit : -unit), forward ? SCROLL_COL_RIGHT : SCROLL_COL_LEFT);
    }

    public synchronized void addAdjustmentListener(AdjustmentListener l) {
        adjustmentListener = AWTEventMulticaster.add(adjustmentListener, l);
    }

    public synchronized void removeAdjustmentListener(AdjustmentListener l) {
        adjustmentListener = AWTEventMulticaster.remove(adjustmentListener, l);
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled()) {
            int pos = m_dir == HORIZONTAL ? e.getX() : e.getY();
            int len = m_dir == HORIZONTAL ? getWidth() : getHeight();
            int range = Math.max(1, maximum - minimum);
            int thumb = (m_value - minimum) * len / range;
            if (pos < thumb) {
                fireScrolling(m_value - block, SCROLL_PAGE_LEFT);
            } else if (pos > thumb + visible * len / range) {
                fireScrolling(m_value + block, SCROLL_PAGE_RIGHT);
            }
        }
        super.processMouseEvent(e);
    }

    public Dimension getPreferredSize() {
        return preferredFor(m_dir == HORIZONTAL ? 50 : WIDTH, m_dir == HORIZONTAL ? WIDTH : 50);
    }

    public void paint(Graphics g) {
        super.paint(g);
        int len = m_dir == HORIZONTAL ? getWidth() : getHeight();
        int range = Math.max(1, maximum - minimum);
        int start = (m_value - minimum) * len / range, size = Math.max(4, Math.min(visible, range) * len / range);
        g.setColor(getForeground());
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        if (m_dir == HORIZONTAL) {
            g.fillRect(start, 2, size, getHeight() - 4);
        } else {
            g.fillRect(2, start, getWidth() - 4, size);
        }
    }
}
