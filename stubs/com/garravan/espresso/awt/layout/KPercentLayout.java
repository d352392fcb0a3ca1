// Stands in for the host framework's KPercentLayout: places each component by the KPercentConstraints it was
// added with, in percent of the container's inner area; a component without them fills the area.
package com.garravan.espresso.awt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

public class KPercentLayout extends KRatioLayout implements LayoutManager2 {

    public void addLayoutComponent(Component comp, Object constraints) {
        if (constraints instanceof KPercentConstraints) {
            KPercentConstraints c = (KPercentConstraints) constraints;
            put(comp, new int[] {c.x, c.y, c.width, c.height});
        }
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }
}
