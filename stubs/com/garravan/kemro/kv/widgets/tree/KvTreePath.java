// Stands in for the host framework's KvTreePath: the nodes from the root to a node.
package com.garravan.kemro.kv.widgets.tree;

public class KvTreePath {

    private final Object[] path;

    public KvTreePath(Object[] path) {
        this.path = path;
    }

    public Object getLastPathComponent() {
        return path[path.length - 1];
    }
}
