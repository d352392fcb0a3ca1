// Stands in for the host framework's KvTableModelInterface: the rows (arrays of cells) and columns of a table.
package com.garravan.kemro.kv.widgets.table;

import espial.datasource.table.TableDataSource;

public interface KvTableModelInterface extends TableDataSource {

    int getRowCount();

    int getColumnCount();

    String getColumnName(int column);

    Object getValueAt(int row, int column);

    Object[] getRowAt(int row);
}
