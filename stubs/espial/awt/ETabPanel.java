// Stands in for the host toolkit's ETabPanel: a panel whose children are its tabs; a row of titled tab heads
// sits on top, the selected tab fills the rest and the others are hidden. A click on a head selects its tab,
// and each change of selection is told to the action listeners.
package espial.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class ETabPanel extends EContainer {

    private final Vector<String> titles = new Vector<String>();
    private int selected = -1;
    private ActionListener actionListener;

    public ETabPanel() {
        super.setLayout(new TabLayout());
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /** The layout stays the tab layout. */
    public void setLayout(LayoutManager mgr) {
    }

    public void addTab(String title, Component tab) {
        add(tab, title);
    }

    public void addTabAt(String title, Component tab, int index) {
        add(tab, title, index);
    }

    /** A child added with a String constraint gets it as title, else its name. */
    protected void addImpl(Component tab, Object constraints, int index) {
        String title = constraints instanceof String ? (String) constraints : tab.getName();
        super.addImpl(tab, null, index);
        int i = index < 0 || index > titles.size() ? titles.size() : index;
        titles.insertElementAt(title, i);
        if (selected < 0) {
            setSelectedIndex(i);
        } else if (i <= selected) {
            selected++;
        }
        tab.setVisible(i == selected);
    }

    public void remove(int index) {
        super.remove(index);
        titles.removeElementAt(index);
        if (index < selected) {
            selected--;
            fireSelection(false);
        } else if (index == selected) {
            selected = Math.min(selected, titles.size() - 1);
            fireSelection(true);
        }
    }

    /** Removes the tab; false when there is none at the index. */
    public boolean removeTabAt(int index) {
        if (index < 0 || index >= getTabCount()) {
            return false;
        }
        remove(index);
        return true;
    }

    public void removeAll() {
        while (getComponentCount() > 0) {
            remove(getComponentCount() - 1);
        }
    }

    public int getTabCount() {
        return getComponentCount();
    }

    public String getTitleAt(int index) {
        return titles.elementAt(index);
    }

    public void setTitleAt(int index, String title) {
        titles.setElementAt(title, index);
        repaint();
    }

    public int getSelectedIndex() {
        return selected;
    }

    public void setSelectedIndex(int index) {
        if (index < -1 || index >= getTabCount() || index == selected) {
            return;
        }
        selected = index;
        fireSelection(true);
    }

    private void fireSelection(boolean changed) {
        for (int i = 0; i < getComponentCount(); i++) {
            getComponent(i).setVisible(i == selected);
        }
        invalidate();
        validate();
        repaint();
        if (changed && actionListener != null) {
            actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(selected)));
        }
    }

    public Component getSelectedComponent() {
        return selected < 0 ? null : getComponent(selected);
    }

    public synchronized void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    protected int getHeadHeight() {
        return getMetrics().getHeight() + 8;
    }

    private int headWidth(FontMetrics fm, int i) {
        String t = titles.elementAt(i);
        return (t == null ? 0 : fm.stringWidth(t)) + 16;
    }

    protected void processMouseEvent(MouseEvent e) {
        Insets in = getInsets();
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled() && e.getY() >= in.top && e.getY() < in.top + getHeadHeight()) {
            FontMetrics fm = getMetrics();
            int x = in.left;
            for (int i = 0; i < titles.size(); i++) {
                int w = headWidth(fm, i);
                if (e.getX() >= x && e.getX() < x + w) {
                    setSelectedIndex(i);
                    break;
                }
                x += w;
            }
        }
        super.processMouseEvent(e);
    }

    public void paint(Graphics g) {
        super.paint(g);
        Insets in = getInsets();
        FontMetrics fm = getMetrics();
        int h = getHeadHeight(), x = in.left;
        Color bg = getBackground() != null ? getBackground() : Color.lightGray;
        for (int i = 0; i < titles.size(); i++) {
            int w = headWidth(fm, i);
            g.setColor(i == selected ? bg : bg.darker());
            g.fillRect(x, in.top, w - 1, h - 1);
            g.setColor(getForeground());
            g.drawRect(x, in.top, w - 1, h - 1);
            String t = titles.elementAt(i);
            if (t != null) {
                g.drawString(t, x + 8, in.top + (h - fm.getHeight()) / 2 + fm.getAscent());
            }
            x += w;
        }
    }

    /** Lays out the selected tab below the heads. */
    private class TabLayout implements LayoutManager {

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        public Dimension preferredLayoutSize(Container parent) {
            Dimension d = new Dimension();
            for (int i = 0; i < getComponentCount(); i++) {
                Dimension p = getComponent(i).getPreferredSize();
                d.width = Math.max(d.width, p.width);
                d.height = Math.max(d.height, p.height);
            }
            Insets in = getInsets();
            return new Dimension(d.width + in.left + in.right, d.height + getHeadHeight() + in.top + in.bottom);
        }

        public Dimension minimumLayoutSize(Container parent) {
            return preferredLayoutSize(parent);
        }

        public void layoutContainer(Container parent) {
            Insets in = getInsets();
            int top = in.top + getHeadHeight();
            for (int i = 0; i < getComponentCount(); i++) {
                getComponent(i).setBounds(in.left, top, getWidth() - in.left - in.right, getHeight() - top - in.bottom);
            }
        }
    }
}
