// Stands in for the host framework's KvTableSelectionListenerInterface: hears each change of a table's selection.
package com.garravan.kemro.kv.widgets.table;

public interface KvTableSelectionListenerInterface extends java.util.EventListener {

    void valueChanged(KvTableSelectionEvent e);
}
