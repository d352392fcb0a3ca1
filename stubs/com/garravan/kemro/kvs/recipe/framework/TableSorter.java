// Stands in for the host framework's recipe table sorter: a sorted view (index map) of a table model;
// a click on a column header of the table sorts by that column, a second click reverses the order.
package com.garravan.kemro.kvs.recipe.framework;

import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import espial.datasource.DataSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

public class TableSorter extends TableMap {
	protected int[] indexes = new int[0];
	protected int sortingColumn = -1;
	protected boolean ascending = true;

	public TableSorter(KvAbstractTableModel model) {
		setModel(model);
	}

	public void setModel(KvAbstractTableModel model) {
		super.setModel(model);
		reallocateIndexes();
	}

	/** Compares two model rows by one column: null first, numbers and comparables by value, else by text. */
	public int compareRowsByColumn(int row1, int row2, int column) {
		Object o1 = model.getValueAt(row1, column), o2 = model.getValueAt(row2, column);
		if (o1 == null || o2 == null) return o1 == o2 ? 0 : o1 == null ? -1 : 1;
		if (o1 instanceof Number && o2 instanceof Number)
			return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
		if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) return ((Comparable) o1).compareTo(o2);
		return o1.toString().compareTo(o2.toString());
	}

	public int compare(int row1, int row2) {
		if (sortingColumn < 0) return row1 - row2;
		int result = compareRowsByColumn(row1, row2, sortingColumn);
		return ascending ? result : -result;
	}

	public void reallocateIndexes() {
		int rows = model == null ? 0 : model.getRowCount();
		indexes = new int[rows];
		for (int i = 0; i < rows; i++) indexes[i] = i;
	}

	public void contentsChanged(int min, DataSource source) {
		reallocateIndexes();
		sort(this);
		super.contentsChanged(min, source);
	}

	private void checkModel() {
		if (indexes.length != model.getRowCount()) reallocateIndexes();
	}

	/** Sorts the view by the current sorting column (a stable sort, so equal rows keep their order). */
	public void sort(Object sender) {
		checkModel();
		Integer[] rows = new Integer[indexes.length];
		for (int i = 0; i < rows.length; i++) rows[i] = Integer.valueOf(indexes[i]);
		java.util.Arrays.sort(rows, (a, b) -> compare(a.intValue(), b.intValue()));
		for (int i = 0; i < rows.length; i++) indexes[i] = rows[i].intValue();
	}

	public void sortByColumn(int column, boolean ascending) {
		this.ascending = ascending;
		sortingColumn = column;
		sort(this);
		fireContentsChanged();
	}

	/** The view row of the first file whose name starts with the text (ignoring case), or -1. */
	public int find(String text) {
		checkModel();
		int column = model instanceof KvsRecipeTableModel ? ((KvsRecipeTableModel) model).COLUMN_FILENAME : 0;
		String s = text.toLowerCase(Locale.ENGLISH);
		for (int i = 0; i < indexes.length; i++) {
			Object v = model.getValueAt(indexes[i], column);
			if (v != null && v.toString().toLowerCase(Locale.ENGLISH).startsWith(s)) return i;
		}
		return -1;
	}

	public Object getValueAt(int row, int column) {
		checkModel();
		return model.getValueAt(indexes[row], column);
	}

	public void setValueAt(Object value, int row, int column) {
		checkModel();
		model.setValueAt(value, indexes[row], column);
	}

	public Object[] getRowAt(int row) {
		checkModel();
		return model.getRowAt(indexes[row]);
	}

	public int indexOf(Object[] row) {
		checkModel();
		int modelRow = model.indexOf(row);
		for (int i = 0; i < indexes.length; i++) if (indexes[i] == modelRow) return i;
		return -1;
	}

	/** Sorts by the column whose header is clicked; the same column again reverses the order. */
	public void addMouseListenerToHeaderInTable(final KvTable table) {
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int column = table.getTableHeader().columnAtPoint(e.getPoint());
				if (column >= 0) sortByColumn(column, column == sortingColumn ? !ascending : true);
			}
		});
	}
}
