// Stands in for the host toolkit's TableDataSource: a table's rows (arrays of cell data) and its columns.
package espial.datasource.table;

import espial.datasource.DataSource;

public interface TableDataSource extends DataSource {

    TableColumn[] getColumnInfo();

    TableColumn getColumnInfo(int column);

    /** Index of the row holding the same array, -1 when there is none. */
    int indexOf(Object[] row);
}
