// Stands in for the host framework's KvTableHeader: the row of column headers above a table; a click on a
// header selects it and tells the action listeners.
package com.garravan.kemro.kv.widgets.table;

import espial.awt.EComponent;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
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

    public Dimension getPreferredSize() {
        return preferredFor(table.getPreferredSize().width, getMetrics().getHeight() + 4);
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
            String h = m.getColumnName(c);
            if (h != null) {
                g.drawString(h, x + 3, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
            }
            x += w[c];
        }
    }
}
