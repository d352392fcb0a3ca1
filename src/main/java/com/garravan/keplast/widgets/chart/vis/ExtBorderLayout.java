package com.garravan.keplast.widgets.chart.vis;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;

/**
 * A <code>BorderLayout</code> that can follow a master layout: a slave gives its west and east
 * parts the widths that the master's last layout gave to its own, so the centres of both
 * containers (the charts) line up in x even where their rulers or scroll bars differ.
 */
public class ExtBorderLayout extends BorderLayout {

    private ExtBorderLayout mMaster;

    /** Space left and right of the centre at the last layout, gaps included. */
    private int mWestSpace;
    private int mEastSpace;

    public void setMaster(ExtBorderLayout master) {
        mMaster = master;
    }

    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            // The normal border layout runs first, so the master measures the bounds it has just
            // set. A slave then overrides only the x and width values.
            super.layoutContainer(target);
            Insets in = target.getInsets();
            int right = target.getWidth() - in.right;
            Component west = getLayoutComponent(target, WEST);
            Component east = getLayoutComponent(target, EAST);
            if (mMaster == null) {
                // Example: left inset 2, west at x = 2 with width 40, hgap 5 gives a west space of
                // 45. A missing or hidden side gives 0.
                mWestSpace = west != null && west.isVisible() ? west.getX() + west.getWidth() + getHgap() - in.left : 0;
                mEastSpace = east != null && east.isVisible() ? right - east.getX() + getHgap() : 0;
                return;
            }
            // This reads the master's values from its last layout, so the master must have been
            // laid out before the slave to line up.
            mWestSpace = mMaster.mWestSpace;
            mEastSpace = mMaster.mEastSpace;
            int left = in.left + mWestSpace;
            // The width is held at 0 when the container is narrower than both side spaces.
            int width = Math.max(right - mEastSpace - left, 0);
            if (west != null) {
                // The gap is part of the space, so the part gets the space minus hgap, but never
                // less than 0.
                west.setBounds(in.left, west.getY(), Math.max(mWestSpace - getHgap(), 0), west.getHeight());
            }
            if (east != null) {
                east.setBounds(left + width + getHgap(), east.getY(), Math.max(mEastSpace - getHgap(), 0), east.getHeight());
            }
            Component center = getLayoutComponent(target, CENTER);
            if (center != null) {
                center.setBounds(left, center.getY(), width, center.getHeight());
            }
        }
    }
}
