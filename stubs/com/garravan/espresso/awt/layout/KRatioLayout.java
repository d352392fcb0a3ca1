// Stands in for the host framework's KRatioLayout: places each component by the string it was added with,
// "x,y,width,height" (or "x,y;width,height") in percent of the container's inner area; a component added
// without one fills the area.
package com.garravan.espresso.awt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.HashMap;
import java.util.Map;

public class KRatioLayout implements LayoutManager {

    private final Map<Component, int[]> ratios = new HashMap<Component, int[]>();

    public void addLayoutComponent(String name, Component comp) {
        if (name == null) {
            return;
        }
        String[] parts = name.trim().split("\\s*[,;]\\s*");
        if (parts.length != 4) {
            throw new IllegalArgumentException("KRatioLayout constraint must be x,y,width,height: " + name);
        }
        int[] r = new int[4];
        for (int i = 0; i < 4; i++) {
            r[i] = Integer.parseInt(parts[i]);
        }
        put(comp, r);
    }

    /** Sets the component's place: x, y, width, height in percent. */
    protected void put(Component comp, int[] ratio) {
        ratios.put(comp, ratio);
    }

    public void removeLayoutComponent(Component comp) {
        ratios.remove(comp);
    }

    private int[] get(Component comp) {
        int[] r = ratios.get(comp);
        return r != null ? r : new int[] {0, 0, 100, 100};
    }

    public Dimension preferredLayoutSize(Container target) {
        Dimension d = new Dimension();
        for (Component comp : target.getComponents()) {
            int[] r = get(comp);
            Dimension p = comp.getPreferredSize();
            d.width = Math.max(d.width, r[2] > 0 ? p.width * 100 / r[2] : 0);
            d.height = Math.max(d.height, r[3] > 0 ? p.height * 100 / r[3] : 0);
        }
        Insets in = target.getInsets();
        return new Dimension(d.width + in.left + in.right, d.height + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container target) {
        return new Dimension();
    }

    public void layoutContainer(Container target) {
        Insets in = target.getInsets();
        int w = target.getWidth() - in.left - in.right, h = target.getHeight() - in.top - in.bottom;
        for (Component comp : target.getComponents()) {
            int[] r = get(comp);
            int x = in.left + w * r[0] / 100, y = in.top + h * r[1] / 100;
            comp.setBounds(x, y, in.left + w * (r[0] + r[2]) / 100 - x, in.top + h * (r[1] + r[3]) / 100 - y);
        }
    }
}
