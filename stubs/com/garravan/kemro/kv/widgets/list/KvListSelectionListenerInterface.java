// Stands in for the host framework's KvListSelectionListenerInterface: hears each change of a list's selection.
package com.garravan.kemro.kv.widgets.list;

public interface KvListSelectionListenerInterface extends java.util.EventListener {

    void valueChanged(KvListSelectionEvent e);
}
