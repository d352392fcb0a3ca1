// Stands in for the host framework's KvAbstractTableModel: the base of table models, holding the columns
// (header texts and widths) and telling its listeners of changes: at once, or, between writeBegin and
// writeFinish, once when the outermost batch finishes (as ReadWriteAccessImpl does).
package com.garravan.kemro.kv.widgets.table;

import com.ibm.log4j.Category;

import espial.datasource.DataSource;
import espial.datasource.ReadWriteAccessImpl;
import espial.datasource.table.DefaultTableColumn;
import espial.datasource.table.TableColumn;

import java.util.Vector;

public abstract class KvAbstractTableModel extends ReadWriteAccessImpl implements KvTableModelInterface {

    public static Category CAT = Category.getInstance(KvAbstractTableModel.class.getName());
    protected final Vector<TableColumn> columns = new Vector<TableColumn>();

    public KvAbstractTableModel(String[] header) {
        setTableHeader(header);
    }

    /** One column per header entry (a TableColumn, an icon without text, or anything whose text is the header). */
    public void setTableHeader(Object[] header) {
        columns.removeAllElements();
        for (Object h : header) {
            columns.addElement(h instanceof TableColumn ? (TableColumn) h : new DefaultTableColumn(h == null || h instanceof java.awt.Image ? "" : h.toString()));
        }
        fireColumnPropertyChangedEvent();
    }

    public TableColumn[] getColumnInfo() {
        return columns.toArray(new TableColumn[columns.size()]);
    }

    public TableColumn getColumnInfo(int column) {
        return columns.elementAt(column);
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int column) {
        return columns.elementAt(column).getHeader();
    }

    public void addTableColumn(TableColumn column) {
        insertTableColumn(column, columns.size());
    }

    public void insertTableColumn(TableColumn column, int index) {
        columns.insertElementAt(column, Math.min(index, columns.size()));
        fireColumnPropertyChangedEvent();
    }

    public void removeTableColumn(int index) {
        columns.removeElementAt(index);
        fireColumnPropertyChangedEvent();
    }

    public abstract int getRowCount();

    public abstract Object getValueAt(int row, int column);

    public abstract void setValueAt(Object value, int row, int column);

    public abstract Object[] getRowAt(int row);

    public abstract void addRow(Object[] row);

    public abstract void addRowAt(Object[] row, int index);

    public abstract void removeRowAt(int index);

    public abstract void removeAll();

    /** Index of the row holding the very array, -1 when none. */
    public int indexOf(Object[] row) {
        for (int i = 0; i < getRowCount(); i++) {
            if (getRowAt(i) == row) {
                return i;
            }
        }
        return -1;
    }

    /** Marks a change of the rows. */
    public void markContentChange() {
        fireContentsChangedEvent(DataSource.DATA_CHANGED);
    }

    public void fireColumnPropertyChangedEvent() {
        fireContentsChangedEvent(DataSource.COLUMNS_CHANGED);
    }
}
