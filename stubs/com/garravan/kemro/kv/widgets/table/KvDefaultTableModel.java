// Stands in for the host framework's KvDefaultTableModel: a table model holding its rows (arrays of cells)
// in order, with the header texts and preferred column widths it was made with.
package com.garravan.kemro.kv.widgets.table;

import espial.datasource.DataSource;
import espial.datasource.table.DefaultTableColumn;

import java.util.Vector;

public class KvDefaultTableModel extends KvAbstractTableModel {

    private final Vector<Object[]> rows = new Vector<Object[]>();

    public KvDefaultTableModel(String[] header) {
        super(header);
    }

    /** A model with the header texts and the preferred widths of the columns (the name is not used). */
    public KvDefaultTableModel(String[] header, String name, int[] prefWidths) {
        super(header);
        for (int i = 0; prefWidths != null && i < prefWidths.length && i < getColumnCount(); i++) {
            ((DefaultTableColumn) getColumnInfo(i)).setPrefWidth(prefWidths[i]);
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object[] getRowAt(int row) {
        return rows.elementAt(row);
    }

    public Object getValueAt(int row, int column) {
        Object[] r = rows.elementAt(row);
        return column < r.length ? r[column] : null;
    }

    public void setValueAt(Object value, int row, int column) {
        rows.elementAt(row)[column] = value;
        fireContentsChangedEvent(DataSource.DATA_CHANGED);
    }

    public void addRow(Object[] row) {
        rows.addElement(row);
        fireContentsChangedEvent(DataSource.DATA_ADDED);
    }

    public void addRowAt(Object[] row, int index) {
        rows.insertElementAt(row, index);
        fireContentsChangedEvent(DataSource.DATA_ADDED);
    }

    public void removeRowAt(int index) {
        Object[] r = rows.remove(index);
        fireDataRemovedEvent(r);
        fireContentsChangedEvent(DataSource.DATA_REMOVED);
    }

    public void removeAll() {
        rows.removeAllElements();
        fireContentsChangedEvent(DataSource.ALL_CHANGED);
    }
}
