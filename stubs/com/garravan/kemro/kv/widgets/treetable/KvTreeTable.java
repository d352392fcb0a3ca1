// Stands in for the host framework's KvTreeTable: a tree whose nodes show one value per column, the first
// column indented as the tree; column widths in pixels or in percent of the width, and an optional header.
package com.garravan.kemro.kv.widgets.treetable;

import com.garravan.kemro.kv.widgets.tree.KvTree;

import espial.awt.EListBox;
import espial.datasource.tree.TreeNode;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvTreeTable extends KvTree {

    private int[] widths = new int[] {100};
    private boolean relative;
    private String[] header;
    private boolean headerAsRow = true;

    /** Sets the column widths, in percent of the table's width when relative is true, else in pixels. */
    public void setColumnWidths(int[] widths, boolean relative) {
        this.widths = widths;
        this.relative = relative;
        invalidate();
        repaint();
    }

    public void setHeader(String[] header) {
        this.header = header;
        repaint();
    }

    public void setHeaderRenderedAsRow(boolean b) {
        headerAsRow = b;
        repaint();
    }

    private int width(int column) {
        int w = column < widths.length ? widths[column] : 0;
        return relative ? w * getWidth() / 100 : w;
    }

    protected int getTopOffset() {
        return headerHeight();
    }

    private int headerHeight() {
        return header != null && headerAsRow ? getRowHeight() : 0;
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        if (isPreferredSizeSet()) {
            return d;
        }
        int w = 0;
        for (int x : widths) {
            w += x;
        }
        return new Dimension(relative ? d.width : Math.max(d.width, w), d.height + headerHeight());
    }

    public void paint(Graphics g) {
        int hh = headerHeight();
        if (hh > 0) {
            FontMetrics fm = g.getFontMetrics();
            int x = 0;
            g.setColor(getForeground());
            for (int c = 0; c < header.length; c++) {
                g.drawString(header[c] == null ? "" : header[c], x + 2, (hh - fm.getHeight()) / 2 + fm.getAscent());
                x += width(c);
            }
            g.translate(0, hh);
        }
        super.paint(g);
        if (hh > 0) {
            g.translate(0, -hh);
        }
    }

    protected void drawNode(Graphics g, TreeNode node, Rectangle r, boolean selected) {
        if (!(node instanceof KvTreeTableNodeInterface)) {
            super.drawNode(g, node, r, selected);
            return;
        }
        Object data = ((KvTreeTableNodeInterface) node).getRenderableData();
        Object[] values = data instanceof Object[] ? (Object[]) data : new Object[] {data};
        int x = 0;
        for (int c = 0; c < values.length; c++) {
            int w = width(c);
            int left = c == 0 ? r.x : Math.max(r.x, x);
            Rectangle cell = new Rectangle(left, r.y, Math.max(0, x + w - left), r.height);
            if (values[c] != null && cell.width > 0) {
                EListBox.itemFor(values[c]).drawItem(g, this, cell, selected);
            }
            x += w;
        }
    }
}
