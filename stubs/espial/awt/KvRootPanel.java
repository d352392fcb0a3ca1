// Stands in for the host framework's root panel: the panel that fills the program's frame; its children are
// laid out by its layout (BorderLayout by default), and the internal windows opened on it lie on top of them,
// the last opened on top, at the place they were given.
package espial.awt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class KvRootPanel extends EContainer {

    private static KvRootPanel rootPanel;
    private final RootLayout rootLayout = new RootLayout();

    public KvRootPanel() {
        super.setLayout(rootLayout);
        rootPanel = this;
    }

    /** The root panel created last, on which internal windows open. */
    public static KvRootPanel getRootPanel() {
        return rootPanel;
    }

    /** Sets the layout of the children other than the internal windows. */
    public void setLayout(LayoutManager mgr) {
        rootLayout.content = mgr;
        invalidate();
    }

    /** Puts the window on top, at its place, or centred at its preferred size when it has no size yet. */
    public void openWindow(EInternalWindow w) {
        if (w.getWidth() <= 0 || w.getHeight() <= 0) {
            Dimension d = w.getPreferredSize();
            w.setBounds(Math.max(0, (getWidth() - d.width) / 2), Math.max(0, (getHeight() - d.height) / 2), d.width, d.height);
        }
        add(w, 0);
        w.validate();
        repaint();
    }

    /** Without a screen (java.awt.headless) the root panel, when it lies in no window, draws into an image of its size. */
    public Graphics getGraphics() {
        if (getParent() != null || !GraphicsEnvironment.isHeadless()) {
            return super.getGraphics();
        }
        Graphics g = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()), BufferedImage.TYPE_INT_RGB).createGraphics();
        g.setFont(getFont());
        return g;
    }

    /** The modal window on top, null when no modal window is open. */
    public EInternalWindow getTopMostModalDialog() {
        for (int i = 0; i < getComponentCount(); i++) {
            Component c = getComponent(i);
            if (c instanceof EInternalWindow && c.isVisible() && ((EInternalWindow) c).isModal()) {
                return (EInternalWindow) c;
            }
        }
        return null;
    }

    public int getModalDialogCount() {
        int n = 0;
        for (int i = 0; i < getComponentCount(); i++) {
            Component c = getComponent(i);
            if (c instanceof EInternalWindow && c.isVisible() && ((EInternalWindow) c).isModal()) {
                n++;
            }
        }
        return n;
    }

    /** Hands the children but the windows to the content layout and keeps the windows where they are. */
    private static class RootLayout implements LayoutManager2 {

        LayoutManager content = new BorderLayout();

        public void addLayoutComponent(Component comp, Object constraints) {
            if (comp instanceof EInternalWindow) {
                return;
            }
            if (content instanceof LayoutManager2) {
                ((LayoutManager2) content).addLayoutComponent(comp, constraints);
            } else if (content != null) {
                content.addLayoutComponent(constraints instanceof String ? (String) constraints : null, comp);
            }
        }

        public void addLayoutComponent(String name, Component comp) {
            addLayoutComponent(comp, name);
        }

        public void removeLayoutComponent(Component comp) {
            if (content != null && !(comp instanceof EInternalWindow)) {
                content.removeLayoutComponent(comp);
            }
        }

        public Dimension preferredLayoutSize(Container parent) {
            return content != null ? content.preferredLayoutSize(parent) : parent.getSize();
        }

        public Dimension minimumLayoutSize(Container parent) {
            return content != null ? content.minimumLayoutSize(parent) : new Dimension();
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
            if (content instanceof LayoutManager2) {
                ((LayoutManager2) content).invalidateLayout(target);
            }
        }

        public void layoutContainer(Container parent) {
            Component[] all = parent.getComponents();
            Rectangle[] kept = new Rectangle[all.length];
            for (int i = 0; i < all.length; i++) {
                if (all[i] instanceof EInternalWindow) {
                    kept[i] = all[i].getBounds();
                }
            }
            if (content != null) {
                content.layoutContainer(parent);
            }
            for (int i = 0; i < all.length; i++) {
                if (kept[i] != null) {
                    all[i].setBounds(kept[i]);
                }
            }
        }
    }
}
