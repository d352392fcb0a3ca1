// Stands in for the host framework's KvTableHeader: the row of column headers above a table, each its column's
// icon or text (a ';' in the text starts a new line; the row is as tall as the tallest header); a click on a
// header selects it and tells the action listeners.
package com.garravan.kemro.kv.widgets.table;

import espial.awt.EComponent;
import espial.datasource.table.DefaultTableColumn;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;

public class KvTableHeader extends EComponent {

    private final KvTable table;
    private int selected = -1;
    private boolean debug;

    public KvTableHeader(KvTable table) {
        this.table = table;
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /** The model column at the point, -1 right of the last visible one. */
    public int columnAtPoint(java.awt.Point p) {
        return table.columnAtPoint(p);
    }

    /** With debug on, the header draws its column bounds in red. */
    public void debug(boolean b) {
        debug = b;
        repaint();
    }

    public int getSelectedHeaderIndex() {
        return selected;
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_CLICKED && isEnabled()) {
            selected = table.columnAtPoint(e.getPoint());
            if (selected >= 0) {
                fireActionEvent(String.valueOf(selected));
            }
        }
        super.processMouseEvent(e);
    }

    /** The header of a column: the icon its column holds, else its name's lines. */
    private Object header(KvTableModelInterface m, int c) {
        Object h = m.getColumnInfo(c) instanceof DefaultTableColumn ? ((DefaultTableColumn) m.getColumnInfo(c)).getHeaderValue() : null;
        String name = m.getColumnName(c);
        return h instanceof Image ? h : name == null ? new String[0] : name.split(";", -1);
    }

    private static int height(Object h, FontMetrics fm) {
        return h instanceof Image ? ((Image) h).getHeight(null) : ((String[]) h).length * fm.getHeight();
    }

    public Dimension getPreferredSize() {
        KvTableModelInterface m = table.getModel();
        int h = getMetrics().getHeight();
        for (int c = 0; m != null && c < m.getColumnCount(); c++) {
            h = Math.max(h, height(header(m, c), getMetrics()));
        }
        return preferredFor(table.getPreferredSize().width, h + 4);
    }

    public void paint(Graphics g) {
        super.paint(g);
        FontMetrics fm = g.getFontMetrics();
        int x = 0;
        int[] w = table.getColumnWidths();
        boolean[] v = table.getColumnVisible();
        KvTableModelInterface m = table.getModel();
        g.setColor(getForeground());
        for (int c = 0; m != null && c < w.length && c < m.getColumnCount(); c++) {
            if (!v[c]) {
                continue;
            }
            g.setColor(debug ? java.awt.Color.red : getForeground());
            g.drawRect(x, 0, w[c] - 1, getHeight() - 1);
            g.setColor(getForeground());
            Object h = header(m, c);
            int y = (getHeight() - height(h, fm)) / 2;
            if (h instanceof Image) {
                g.drawImage((Image) h, x + (w[c] - ((Image) h).getWidth(null)) / 2, y, this);
            } else {
                for (String line : (String[]) h) {
                    g.drawString(line, x + 3, y + fm.getAscent());
                    y += fm.getHeight();
                }
            }
            x += w[c];
        }
    }
}
