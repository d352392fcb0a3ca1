/*
 * Places a toolbar's children in one row. preferredLayoutSize adds up their preferred widths and
 * takes the tallest preferred height, plus the insets. layoutContainer gives each child its
 * preferred width and the toolbar's actual inner height. The minimum size is the same as the
 * preferred size.
 */
package com.garravan.keplast.odc.panels.sequence;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the buttons of a toolbar out in one row from the left, each at its preferred width and at
 * the full inner height of the toolbar.
 */
public class ToolBarLayoutManager implements LayoutManager {

    /**
     * No state is kept for any child: both layout passes read the children from the container, so
     * adding and removing need no bookkeeping.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        // The height starts at 0, so an empty toolbar's preferred height is just its top and
        // bottom insets.
        Dimension size = new Dimension(insets.left + insets.right, 0);
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Dimension d = parent.getComponent(i).getPreferredSize();
            size.width += d.width;
            size.height = Math.max(size.height, d.height);
        }
        size.height += insets.top + insets.bottom;
        return size;
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int x = insets.left;
        // The height comes from the container's real size, not from preferred heights: a 30 px
        // toolbar with 2 px top and bottom insets gives every button 26 px.
        int height = parent.getHeight() - insets.top - insets.bottom;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            int width = c.getPreferredSize().width;
            // Nothing wraps: children past the right edge are still placed there, outside the
            // visible width.
            c.setBounds(x, insets.top, width, height);
            x += width;
        }
    }
}
