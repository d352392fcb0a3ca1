// Stands in for the host framework's KvTree: a lightweight tree showing the nodes of its model row by row,
// indented by depth; the children of collapsed nodes are hidden. A click on a node's box expands or collapses
// it, a click on the node selects it, and the tree selection listeners hear each change of selection. It
// lives in a scroll panel of its own unless one is given.
package com.garravan.kemro.kv.widgets.tree;

import com.garravan.espresso.awt.config.rtk.KvTreeRendererInterface;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;

import espial.awt.EComponent;
import espial.awt.EListBox;
import espial.datasource.DataSource;
import espial.datasource.DataSourceListener;
import espial.datasource.tree.TreeNode;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class KvTree extends EComponent implements DataSourceListener {

    protected static final int INDENT = 16;
    protected KvTreeModelInterface model;
    protected TreeNode m_selection;
    protected Vector<TreeNode> m_collapsed = new Vector<TreeNode>();
    private final Vector<KvTreeSelectionListenerInterface> selectionListeners = new Vector<KvTreeSelectionListenerInterface>();
    private final Renderer renderer = new Renderer();
    private KvScrollPanel scrollPanel;
    private boolean rootVisible = true, selectionEnabled = true;

    /** The tree's renderer: whether lines join the nodes. */
    public static class Renderer implements KvTreeRendererInterface {
        private boolean drawLines = true;

        public void setDrawLines(boolean b) {
            drawLines = b;
        }

        public boolean isDrawLines() {
            return drawLines;
        }
    }

    public KvTree() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setModel(KvTreeModelInterface model) {
        if (this.model != null) {
            this.model.removeDataSourceListener(this);
        }
        this.model = model;
        if (model != null) {
            model.addDataSourceListener(this);
        }
        m_selection = null;
        invalidate();
        repaint();
    }

    public KvTreeModelInterface getModel() {
        return model;
    }

    public Object getTreeRenderer() {
        return renderer;
    }

    public void setRootVisible(boolean b) {
        rootVisible = b;
        invalidate();
        repaint();
    }

    public void setSelectionEnabled(boolean b) {
        selectionEnabled = b;
    }

    public void collapseNodeWithoutNotify(TreeNode node) {
        if (!m_collapsed.contains(node)) {
            m_collapsed.addElement(node);
        }
    }

    public void collapseNode(TreeNode node) {
        collapseNodeWithoutNotify(node);
        invalidate();
        repaint();
    }

    public void expandNode(TreeNode node) {
        m_collapsed.removeElement(node);
        invalidate();
        repaint();
    }

    public boolean isCollapsed(TreeNode node) {
        return m_collapsed.contains(node);
    }

    /** The nodes shown, in order, each with its depth. */
    protected List<Object[]> visibleRows() {
        List<Object[]> rows = new ArrayList<Object[]>();
        if (model != null && model.getRoot() != null) {
            add(rows, model.getRoot(), 0);
        }
        return rows;
    }

    private void add(List<Object[]> rows, TreeNode node, int depth) {
        boolean show = node != model.getRoot() || rootVisible;
        if (show) {
            rows.add(new Object[] {node, Integer.valueOf(depth)});
        }
        if (!m_collapsed.contains(node)) {
            for (TreeNode c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
                add(rows, c, show ? depth + 1 : depth);
            }
        }
    }

    /** Height above the first row (a header). */
    protected int getTopOffset() {
        return 0;
    }

    protected int getRowHeight() {
        return getMetrics().getHeight() + 4;
    }

    public void selectNode(TreeNode node) {
        if (node == m_selection) {
            return;
        }
        m_selection = node;
        repaint();
        KvTreePath path = null;
        if (node != null) {
            List<Object> p = new ArrayList<Object>();
            for (TreeNode n = node; n != null; n = n instanceof KvTreeNodeInterface ? ((KvTreeNodeInterface) n).getParent() : null) {
                p.add(0, n);
            }
            path = new KvTreePath(p.toArray());
        }
        KvTreeSelectionEvent e = new KvTreeSelectionEvent(this, path);
        for (KvTreeSelectionListenerInterface l : new Vector<KvTreeSelectionListenerInterface>(selectionListeners)) {
            l.valueChanged(e);
        }
    }

    public void deselectNode(TreeNode node) {
        if (node == m_selection) {
            selectNode(null);
        }
    }

    /** The selected nodes. */
    public Object[] getSelectedObjects() {
        return m_selection == null ? new Object[0] : new Object[] {m_selection};
    }

    public void addTreeSelectionListener(KvTreeSelectionListenerInterface l) {
        selectionListeners.addElement(l);
    }

    public KvScrollPanel getScrollPanel() {
        if (scrollPanel == null) {
            setScrollPane(new KvScrollPanel());
        }
        return scrollPanel;
    }

    public void setScrollPane(KvScrollPanel pane) {
        scrollPanel = pane;
        pane.setView(this);
    }

    public void contentsChanged(int type, DataSource source) {
        invalidate();
        repaint();
        if (getParent() != null) {
            getParent().validate();
        }
    }

    public void dataRemoved(Object data, DataSource source) {
        if (data == m_selection) {
            selectNode(null);
        }
        contentsChanged(DataSource.DATA_REMOVED, source);
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled()) {
            List<Object[]> rows = visibleRows();
            int r = (e.getY() - getTopOffset()) / getRowHeight();
            if (r >= 0 && r < rows.size()) {
                TreeNode node = (TreeNode) rows.get(r)[0];
                int x = ((Integer) rows.get(r)[1]).intValue() * INDENT;
                if (node.getChildCount() > 0 && e.getX() >= x && e.getX() < x + INDENT) {
                    if (isCollapsed(node)) {
                        expandNode(node);
                    } else {
                        collapseNode(node);
                    }
                } else if (selectionEnabled) {
                    selectNode(node);
                }
            }
        }
        super.processMouseEvent(e);
    }

    public Dimension getPreferredSize() {
        List<Object[]> rows = visibleRows();
        int w = 0;
        for (Object[] r : rows) {
            w = Math.max(w, ((Integer) r[1]).intValue() * INDENT + INDENT + getMetrics().stringWidth(r[0].toString()) + 4);
        }
        return preferredFor(w, rows.size() * getRowHeight());
    }

    /** Draws the node's content (its user object as item or text) into the rectangle. */
    protected void drawNode(Graphics g, TreeNode node, Rectangle r, boolean selected) {
        Object o = node instanceof KvDefaultTreeNode ? ((KvDefaultTreeNode) node).getUserObject() : node;
        EListBox.itemFor(o instanceof espial.awt.item.Item ? o : node.toString()).drawItem(g, this, r, selected);
    }

    public void paint(Graphics g) {
        super.paint(g);
        int h = getRowHeight(), y = 0;
        for (Object[] row : visibleRows()) {
            TreeNode node = (TreeNode) row[0];
            int x = ((Integer) row[1]).intValue() * INDENT;
            g.setColor(getForeground());
            if (node.getChildCount() > 0) {
                g.drawRect(x + 3, y + h / 2 - 4, 8, 8);
                g.drawLine(x + 5, y + h / 2, x + 9, y + h / 2);
                if (isCollapsed(node)) {
                    g.drawLine(x + 7, y + h / 2 - 2, x + 7, y + h / 2 + 2);
                }
            } else if (renderer.isDrawLines()) {
                g.drawLine(x + 3, y + h / 2, x + 11, y + h / 2);
            }
            if (node == m_selection) {
                g.drawRect(x + INDENT, y, getWidth() - x - INDENT - 1, h - 1);
            }
            drawNode(g, node, new Rectangle(x + INDENT, y, getWidth() - x - INDENT, h), node == m_selection);
            y += h;
        }
    }
}
