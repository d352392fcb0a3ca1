// Stands in for the host framework's table view of a table model for reports: a header row with the
// column names, then the model's rows.
package com.garravan.kemro.kvs.print;

import com.garravan.kemro.kv.widgets.table.KvTableModelInterface;
import inetsoft.report.TableLens;

public class KvTableModelLens implements TableLens {
	private final KvTableModelInterface model;

	public KvTableModelLens(KvTableModelInterface model) { this.model = model; }

	public int getRowCount() { return model.getRowCount() + 1; }
	public int getColCount() { return model.getColumnCount(); }
	public Object getObject(int row, int col) { return row == 0 ? model.getColumnName(col) : model.getValueAt(row - 1, col); }
}
