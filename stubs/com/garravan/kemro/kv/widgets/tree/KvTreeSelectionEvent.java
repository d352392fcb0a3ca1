// Stands in for the host framework's KvTreeSelectionEvent: the path of the node selected in a tree (null: none).
package com.garravan.kemro.kv.widgets.tree;

public class KvTreeSelectionEvent extends java.util.EventObject {

    private final KvTreePath path;

    public KvTreeSelectionEvent(Object source, KvTreePath path) {
        super(source);
        this.path = path;
    }

    public KvTreePath getPath() {
        return path;
    }
}
