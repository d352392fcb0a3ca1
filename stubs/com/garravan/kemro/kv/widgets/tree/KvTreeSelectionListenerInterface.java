// Stands in for the host framework's KvTreeSelectionListenerInterface: hears each change of a tree's selection.
package com.garravan.kemro.kv.widgets.tree;

public interface KvTreeSelectionListenerInterface extends java.util.EventListener {

    void valueChanged(KvTreeSelectionEvent e);
}
