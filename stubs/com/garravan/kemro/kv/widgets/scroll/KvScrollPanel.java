// Stands in for the host framework's KvScrollPanel: shows its view (at its preferred size, at least the
// viewport's) through a viewport, with a vertical and a horizontal scroll bar that appear when the view does
// not fit (unless switched off); headers may be placed around it ("North", "South", "East", "West").
package com.garravan.kemro.kv.widgets.scroll;

import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class KvScrollPanel extends KvPanel implements AdjustmentListener {

    private final KvPanel viewport = new KvPanel(null);
    private final KvScrollbar vBar, hBar;
    private Component view;
    private Component north, south, east, west;
    private boolean showV = true, showH = true;
    private int posX, posY;

    public KvScrollPanel() {
        this(null);
    }

    public KvScrollPanel(Component view) {
        this(view, true);
    }

    /** A scroll panel on the view, with its scroll bars shown when needed or never. */
    public KvScrollPanel(Component view, boolean scrollbars) {
        super(null);
        vBar = createScrollbar(KvScrollbar.VERTICAL);
        hBar = createScrollbar(KvScrollbar.HORIZONTAL);
        super.setLayout(new ScrollLayout());
        showV = showH = scrollbars;
        viewport.setOpaque(false);
        super.addImpl(viewport, null, -1);
        super.addImpl(vBar, null, -1);
        super.addImpl(hBar, null, -1);
        vBar.addAdjustmentListener(this);
        hBar.addAdjustmentListener(this);
        setView(view);
    }

    /** Follows a scroll bar (its own, or another's to scroll along with): vertical ones scroll up and down. */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        if (e.getAdjustable().getOrientation() == KvScrollbar.VERTICAL) {
            setScrollPosition(posX, e.getValue());
        } else {
            setScrollPosition(e.getValue(), posY);
        }
    }

    protected KvScrollbar createScrollbar(int dir) {
        return new KvScrollbar(dir);
    }

    public void setView(Component c) {
        if (view != null) {
            viewport.remove(view);
        }
        view = c;
        if (c != null) {
            viewport.add(c);
        }
        posX = posY = 0;
        invalidate();
        validate();
    }

    public Component getView() {
        return view;
    }

    /** Places a header around the view: region "North", "South", "East" or "West". */
    public void addHeader(Component c, Object region) {
        if ("North".equals(region)) {
            north = c;
        } else if ("South".equals(region)) {
            south = c;
        } else if ("East".equals(region)) {
            east = c;
        } else {
            west = c;
        }
        super.addImpl(c, null, -1);
        invalidate();
    }

    /** A component added with a region ("North", "South", "East", "West") becomes the header there. */
    protected void addImpl(Component c, Object constraints, int index) {
        if ("North".equals(constraints) || "South".equals(constraints) || "East".equals(constraints) || "West".equals(constraints)) {
            addHeader(c, constraints);
        } else {
            super.addImpl(c, constraints, index);
        }
    }

    public KvScrollbar getVScrollbar() {
        return vBar;
    }

    public KvScrollbar getHScrollbar() {
        return hBar;
    }

    public void showScrollbars(boolean b) {
        showV = showH = b;
        invalidate();
        validate();
    }

    public void showHScrollbar(boolean b) {
        showH = b;
        invalidate();
        validate();
    }

    public Dimension getViewPortSize() {
        return viewport.getSize();
    }

    public int getHScrollPosition() {
        return posX;
    }

    public int getVScrollPosition() {
        return posY;
    }

    /** Scrolls the view so that its point (x, y) is at the viewport's top left (kept within the view). */
    public void setScrollPosition(int x, int y) {
        if (view == null) {
            return;
        }
        Dimension v = view.getSize(), p = viewport.getSize();
        posX = Math.max(0, Math.min(x, v.width - p.width));
        posY = Math.max(0, Math.min(y, v.height - p.height));
        view.setLocation(-posX, -posY);
        hBar.setValue(posX);
        vBar.setValue(posY);
        repaint();
    }

    /** Sets the scroll bars to the sizes of view and viewport. */
    protected void updateButtons() {
        if (view == null) {
            return;
        }
        Dimension v = view.getSize(), p = viewport.getSize();
        hBar.setMaximum(v.width);
        hBar.setVisibleAmount(p.width);
        hBar.setBlockIncrement(Math.max(1, p.width));
        vBar.setMaximum(v.height);
        vBar.setVisibleAmount(p.height);
        vBar.setBlockIncrement(Math.max(1, p.height));
    }

    private class ScrollLayout implements LayoutManager2 {
        public void addLayoutComponent(String name, Component comp) {
        }

        public void addLayoutComponent(Component comp, Object constraints) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        private Dimension pref(Component c) {
            return c == null || !c.isVisible() ? new Dimension() : c.getPreferredSize();
        }

        public Dimension preferredLayoutSize(Container parent) {
            Dimension v = pref(view);
            Insets in = getInsets();
            return new Dimension(v.width + pref(west).width + pref(east).width + (showV ? vBar.getPreferredSize().width : 0) + in.left + in.right,
                    v.height + pref(north).height + pref(south).height + in.top + in.bottom);
        }

        public Dimension minimumLayoutSize(Container parent) {
            return new Dimension(20, 20);
        }

        public Dimension maximumLayoutSize(Container parent) {
            return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        public float getLayoutAlignmentX(Container parent) {
            return 0.5f;
        }

        public float getLayoutAlignmentY(Container parent) {
            return 0.5f;
        }

        public void invalidateLayout(Container parent) {
        }

        public void layoutContainer(Container parent) {
            Insets in = getInsets();
            int x = in.left + pref(west).width, y = in.top + pref(north).height;
            int w = getWidth() - x - in.right - pref(east).width, h = getHeight() - y - in.bottom - pref(south).height;
            Dimension v = pref(view);
            int bw = vBar.getPreferredSize().width, bh = hBar.getPreferredSize().height;
            boolean needV = showV && v.height > h, needH = showH && v.width > w - (needV ? bw : 0);
            needV = showV && v.height > h - (needH ? bh : 0);
            int vw = w - (needV ? bw : 0), vh = h - (needH ? bh : 0);
            viewport.setBounds(x, y, Math.max(0, vw), Math.max(0, vh));
            vBar.setVisible(needV);
            hBar.setVisible(needH);
            vBar.setBounds(x + vw, y, bw, Math.max(0, vh));
            hBar.setBounds(x, y + vh, Math.max(0, vw), bh);
            if (north != null) {
                north.setBounds(x - posX, in.top, Math.max(vw, v.width), pref(north).height);
            }
            if (south != null) {
                south.setBounds(x, y + h, w, pref(south).height);
            }
            if (west != null) {
                west.setBounds(in.left, y, pref(west).width, vh);
            }
            if (east != null) {
                east.setBounds(x + w, y, pref(east).width, h);
            }
            if (view != null) {
                view.setSize(Math.max(v.width, vw), Math.max(v.height, vh));
                view.validate();
            }
            updateButtons();
            setScrollPosition(posX, posY);
        }
    }
}
