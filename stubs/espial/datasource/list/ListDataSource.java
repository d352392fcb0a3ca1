// Stands in for the host toolkit's ListDataSource: the rows of a list or select box.
package espial.datasource.list;

import espial.datasource.DataSource;

public interface ListDataSource extends DataSource {

    int getDataCount();

    Object getData(int index);

    /** Index of the first row equal to data, -1 when there is none. */
    int indexOf(Object data);
}
