// Stands in for the host framework's table with column tool tips (from a model that is a KvsToolTipSource;
// the stand-in widgets show no tool tips, so none are asked for) and a debug mode that logs each change of
// the model's contents.
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.table.KvTable;
import com.ibm.log4j.Category;
import espial.datasource.DataSource;

public class KvsToolTipTable extends KvTable {
	private static final Category CAT = Category.getInstance(KvsToolTipTable.class.getName());
	private boolean debug;

	public KvsToolTipTable() {
		super();
	}

	public void deselectAllRows() { clearSelection(); }

	public void debugTable(boolean on) { debug = on; }

	public void contentsChanged(int type, DataSource source) {
		if (debug) CAT.info("table contents changed (" + type + "): " + getModel().getRowCount() + " rows, " + getModel().getColumnCount() + " columns");
		super.contentsChanged(type, source);
	}
}
