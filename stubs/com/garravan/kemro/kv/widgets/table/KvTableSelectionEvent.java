// Stands in for the host framework's KvTableSelectionEvent: the rows of a table whose selection changed.
package com.garravan.kemro.kv.widgets.table;

import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;

public class KvTableSelectionEvent extends KvListSelectionEvent {

    public KvTableSelectionEvent(Object source, int first, int last) {
        super(source, first, last);
    }
}
