// Stands in for the host framework's KvTreeTableNodeInterface: a tree node that holds one value per column.
package com.garravan.kemro.kv.widgets.treetable;

import com.garravan.kemro.kv.widgets.tree.KvTreeNodeInterface;

public interface KvTreeTableNodeInterface extends KvTreeNodeInterface {

    void setValueAt(int column, Object value);

    /** The values to draw, one per column. */
    Object getRenderableData();
}
