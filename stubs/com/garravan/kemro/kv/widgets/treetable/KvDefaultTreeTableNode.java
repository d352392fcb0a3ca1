// Stands in for the host framework's KvDefaultTreeTableNode: a tree node holding its values in an array,
// one per column.
package com.garravan.kemro.kv.widgets.treetable;

import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;

public class KvDefaultTreeTableNode extends KvDefaultTreeNode implements KvTreeTableNodeInterface {

    private final Object[] values;

    public KvDefaultTreeTableNode(int columns) {
        this(new Object[columns]);
    }

    /** A node on the array (kept, not copied). */
    public KvDefaultTreeTableNode(Object[] values) {
        this.values = values;
    }

    public void setValueAt(int column, Object value) {
        values[column] = value;
    }

    public Object getRenderableData() {
        return values;
    }

    public String toString() {
        return values.length > 0 && values[0] != null ? values[0].toString() : "";
    }
}
