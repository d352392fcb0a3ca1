// Stands in for the host toolkit's DataSource: the model behind a list, table or tree, whose listeners hear
// each change of its contents. The change types below are what contentsChanged reports.
package espial.datasource;

public interface DataSource {

    /** Rows were added. */
    int DATA_ADDED = 1;
    /** Rows were removed. */
    int DATA_REMOVED = 2;
    /** Rows or cells were changed in place. */
    int DATA_CHANGED = 4;
    /** All contents were replaced (or cleared). */
    int ALL_CHANGED = 8;
    /** The columns (their number, order or properties) changed. */
    int COLUMNS_CHANGED = 0x10000000;

    void addDataSourceListener(DataSourceListener l);

    void removeDataSourceListener(DataSourceListener l);
}
