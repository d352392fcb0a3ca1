// Stands in for the host framework's KvTable: a lightweight table showing the rows of its model in columns
// (each cell drawn by the column's data renderer, else the row's cell when it is an item, else as its text), with a header row; a click (or the
// program) selects a row, and the table selection and item listeners hear each change of selection. It lives
// in a scroll panel of its own unless one is given.
package com.garravan.kemro.kv.widgets.table;

import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;

import espial.awt.EComponent;
import espial.awt.EListBox;
import espial.awt.item.Item;
import espial.datasource.DataRenderer;
import espial.datasource.DataSource;
import espial.datasource.DataSourceListener;
import espial.datasource.table.DefaultTableColumn;
import espial.datasource.table.TableColumn;
import espial.datasource.table.TableDataSource;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

public class KvTable extends EComponent implements DataSourceListener, ItemSelectable {

    private static final int DEFAULT_WIDTH = 80;
    protected int[] m_colwidths = new int[0];
    protected boolean[] m_visible = new boolean[0];
    private KvTableModelInterface model;
    private final Vector<KvTableSelectionListenerInterface> selectionListeners = new Vector<KvTableSelectionListenerInterface>();
    private final Hashtable<Integer, DataRenderer> renderers = new Hashtable<Integer, DataRenderer>();
    private final KvTableHeader header = new KvTableHeader(this);
    private KvScrollPanel scrollPanel;
    private int[] preferredWidths;
    private int selected = -1;
    private int rowHeight;
    private int hInset = 2, vInset = 1;
    private boolean showHLines = true, showVLines = true;
    private boolean multipleSelect, focusing = true, cellTooltip;

    public KvTable() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setModel(KvTableModelInterface model) {
        if (this.model != null) {
            this.model.removeDataSourceListener(this);
        }
        this.model = model;
        if (model != null) {
            model.addDataSourceListener(this);
        }
        selected = -1;
        updateColumns();
    }

    public KvTableModelInterface getModel() {
        return model;
    }

    public TableDataSource getTableDataSource() {
        return model;
    }

    public KvTableHeader getTableHeader() {
        return header;
    }

    /** Column widths: the preferred widths set on the table, else the columns', else a default. */
    private void updateColumns() {
        int n = model == null ? 0 : model.getColumnCount();
        boolean[] vis = new boolean[n];
        int[] w = new int[n];
        for (int i = 0; i < n; i++) {
            vis[i] = i >= m_visible.length || m_visible[i];
            TableColumn c = model.getColumnInfo(i);
            w[i] = preferredWidths != null && i < preferredWidths.length && preferredWidths[i] > 0 ? preferredWidths[i]
                    : c != null && c.getPrefWidth() > 0 ? c.getPrefWidth() : DEFAULT_WIDTH;
        }
        m_visible = vis;
        m_colwidths = w;
        invalidate();
        repaint();
        header.repaint();
    }

    public int[] getColumnWidths() {
        return m_colwidths;
    }

    public void setPreferredWidths(int[] widths) {
        preferredWidths = widths;
        updateColumns();
    }

    public boolean[] getColumnVisible() {
        return m_visible;
    }

    public void setColumnVisible(boolean[] visible) {
        m_visible = visible;
        updateColumns();
    }

    /** Sets the headers (texts or icons) of the model's columns, which keep their widths. */
    public void setHeaderValue(Object[] texts) {
        if (model instanceof KvAbstractTableModel) {
            for (int i = 0; i < texts.length && i < model.getColumnCount(); i++) {
                ((DefaultTableColumn) model.getColumnInfo(i)).setHeader(texts[i]);
            }
            ((KvAbstractTableModel) model).fireColumnPropertyChangedEvent();
        }
    }

    public void setColumnDataRenderer(DataRenderer r, int column) {
        renderers.put(Integer.valueOf(column), r);
        repaint();
    }

    public void setRowHeight(int h) {
        rowHeight = h;
        invalidate();
    }

    public int getRowHeight() {
        return rowHeight > 0 ? rowHeight : getMetrics().getHeight() + 2;
    }

    public void setHorizontalInset(int i) {
        hInset = i;
    }

    public void setVerticalInset(int i) {
        vInset = i;
    }

    public int getVerticalInset() {
        return vInset;
    }

    public void setShowHorizontalLines(boolean b) {
        showHLines = b;
    }

    public void setShowVerticalLines(boolean b) {
        showVLines = b;
    }

    public void setMultipleSelect(boolean b) {
        multipleSelect = b;
    }

    public void setFocusingEnabled(boolean b) {
        focusing = b;
    }

    public void enableCellTooltip(boolean b) {
        cellTooltip = b;
    }

    public int getSelectedRow() {
        return selected;
    }

    /** The rows (cell arrays) selected. */
    public Object[] getSelectedObjects() {
        return selected < 0 ? new Object[0] : new Object[] {model.getRowAt(selected)};
    }

    /** Selects the row (-1: none); a change is told to the listeners. */
    public void selectRow(int row) {
        if (model == null || row < -1 || row >= model.getRowCount()) {
            row = -1;
        }
        if (row == selected) {
            return;
        }
        int old = selected;
        selected = row;
        repaint();
        KvTableSelectionEvent e = new KvTableSelectionEvent(this, row < 0 ? old : row, row);
        for (KvTableSelectionListenerInterface l : new Vector<KvTableSelectionListenerInterface>(selectionListeners)) {
            l.valueChanged(e);
        }
        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, Integer.valueOf(row),
                row < 0 ? ItemEvent.DESELECTED : ItemEvent.SELECTED));
    }

    public void setSelectionInterval(int first, int last) {
        selectRow(first);
    }

    public void clearSelection() {
        selectRow(-1);
    }

    public void addTableSelectionListener(KvTableSelectionListenerInterface l) {
        selectionListeners.addElement(l);
    }

    public void removeTableSelectionListener(KvTableSelectionListenerInterface l) {
        selectionListeners.removeElement(l);
    }

    /** The scroll panel showing the table with its header (made when first asked for). */
    public KvScrollPanel getScrollPanel() {
        if (scrollPanel == null) {
            setScrollPane(new KvScrollPanel());
        }
        return scrollPanel;
    }

    public void setScrollPane(KvScrollPanel pane) {
        scrollPanel = pane;
        pane.setView(this);
        pane.addHeader(header, "North");
    }

    public int rowAtPoint(Point p) {
        int r = p.y / getRowHeight();
        return model != null && r < model.getRowCount() ? r : -1;
    }

    /** The model column at the point, -1 right of the last visible one. */
    public int columnAtPoint(Point p) {
        int x = 0;
        for (int c = 0; c < m_colwidths.length; c++) {
            if (m_visible[c]) {
                x += m_colwidths[c];
                if (p.x < x) {
                    return c;
                }
            }
        }
        return -1;
    }

    public void contentsChanged(int type, DataSource source) {
        if ((type & DataSource.COLUMNS_CHANGED) != 0 || m_colwidths.length != model.getColumnCount()) {
            updateColumns();
        }
        if (model != null && selected >= model.getRowCount()) {
            selectRow(model.getRowCount() - 1);
        }
        invalidate();
        repaint();
    }

    public void dataRemoved(Object data, DataSource source) {
        contentsChanged(DataSource.DATA_REMOVED, source);
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled()) {
            selectRow(rowAtPoint(e.getPoint()));
        }
        super.processMouseEvent(e);
    }

    public Dimension getPreferredSize() {
        int w = 0;
        for (int c = 0; c < m_colwidths.length; c++) {
            if (m_visible[c]) {
                w += m_colwidths[c];
            }
        }
        return preferredFor(w, getRowHeight() * (model == null ? 0 : model.getRowCount()));
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (model == null) {
            return;
        }
        int h = getRowHeight();
        for (int r = 0; r < model.getRowCount(); r++) {
            int x = 0, y = r * h;
            if (r == selected) {
                g.setColor(getForeground());
                g.fillRect(0, y, getWidth(), h);
            }
            for (int c = 0; c < m_colwidths.length && c < model.getColumnCount(); c++) {
                if (!m_visible[c]) {
                    continue;
                }
                Object v = model.getValueAt(r, c);
                DataRenderer dr = renderers.get(Integer.valueOf(c));
                Object[] cells = dr == null ? model.getRowAt(r) : null;
                Item item = dr != null ? dr.getItemForData(v)
                        : cells != null && c < cells.length && cells[c] instanceof Item ? (Item) cells[c] : EListBox.itemFor(v);
                g.setColor(r == selected && getBackground() != null ? getBackground() : getForeground());
                if (item != null) {
                    item.drawItem(g, this, new Rectangle(x + hInset, y + vInset, m_colwidths[c] - 2 * hInset, h - 2 * vInset), r == selected);
                }
                g.setColor(getForeground());
                if (showVLines) {
                    g.drawLine(x + m_colwidths[c] - 1, y, x + m_colwidths[c] - 1, y + h - 1);
                }
                x += m_colwidths[c];
            }
            if (showHLines) {
                g.drawLine(0, y + h - 1, x, y + h - 1);
            }
        }
    }
}
