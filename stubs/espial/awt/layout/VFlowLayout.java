// Stands in for the host toolkit's VFlowLayout: lays the components out one below the other at their preferred
// heights, the column placed at the top, middle or bottom; widths fill the container (hfill) or stay preferred,
// and with vfill the last component takes the height left.
package espial.awt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VFlowLayout implements LayoutManager {

    public static final int TOP = 0, MIDDLE = 1, BOTTOM = 2;
    protected int align;
    protected int hgap, vgap;
    protected boolean hfill, vfill;

    public VFlowLayout(int align, int hgap, int vgap) {
        this(align, hgap, vgap, true, false);
    }

    /** fill: non-zero when the widths fill the container. */
    public VFlowLayout(int align, int hgap, int vgap, int fill) {
        this(align, hgap, vgap, fill != 0, false);
    }

    protected VFlowLayout(int align, int hgap, int vgap, boolean hfill, boolean vfill) {
        this.align = align;
        this.hgap = hgap;
        this.vgap = vgap;
        this.hfill = hfill;
        this.vfill = vfill;
    }

    public void setHgap(int hgap) {
        this.hgap = hgap;
    }

    public void setVgap(int vgap) {
        this.vgap = vgap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    private Dimension size(Container target, boolean preferred) {
        Dimension d = new Dimension();
        int n = 0;
        for (Component c : target.getComponents()) {
            if (c.isVisible()) {
                Dimension p = preferred ? c.getPreferredSize() : c.getMinimumSize();
                d.width = Math.max(d.width, p.width);
                d.height += p.height;
                n++;
            }
        }
        Insets in = target.getInsets();
        d.width += in.left + in.right + 2 * hgap;
        d.height += in.top + in.bottom + vgap * (n + 1);
        return d;
    }

    public Dimension preferredLayoutSize(Container target) {
        return size(target, true);
    }

    public Dimension minimumLayoutSize(Container target) {
        return size(target, false);
    }

    public void layoutContainer(Container target) {
        Insets in = target.getInsets();
        int width = target.getWidth() - in.left - in.right - 2 * hgap;
        int free = target.getHeight() - preferredLayoutSize(target).height;
        int y = in.top + vgap;
        if (!vfill && free > 0) {
            y += align == MIDDLE ? free / 2 : align == BOTTOM ? free : 0;
        }
        Component last = null;
        for (Component c : target.getComponents()) {
            if (c.isVisible()) {
                last = c;
            }
        }
        for (Component c : target.getComponents()) {
            if (!c.isVisible()) {
                continue;
            }
            Dimension p = c.getPreferredSize();
            int h = vfill && c == last ? Math.max(p.height, target.getHeight() - in.bottom - vgap - y) : p.height;
            c.setBounds(in.left + hgap, y, hfill ? width : Math.min(p.width, width), h);
            y += h + vgap;
        }
    }
}
