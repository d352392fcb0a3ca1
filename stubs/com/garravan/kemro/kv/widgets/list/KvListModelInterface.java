// Stands in for the host framework's KvListModelInterface: the rows of a list or select box.
package com.garravan.kemro.kv.widgets.list;

import espial.datasource.list.ListDataSource;

public interface KvListModelInterface extends ListDataSource {

    int getSize();

    Object getElementAt(int index);
}
