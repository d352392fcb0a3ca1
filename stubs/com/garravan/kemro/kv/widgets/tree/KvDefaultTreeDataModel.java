// Stands in for the host framework's KvDefaultTreeDataModel: a tree model on a root node; each node
// modification is told to its listeners (once per writeBegin/writeFinish batch).
package com.garravan.kemro.kv.widgets.tree;

import espial.datasource.DataSource;
import espial.datasource.ReadWriteAccessImpl;
import espial.datasource.tree.TreeNode;

public class KvDefaultTreeDataModel extends ReadWriteAccessImpl implements KvTreeModelInterface {

    private final TreeNode root;

    public KvDefaultTreeDataModel(TreeNode root) {
        this.root = root;
    }

    public TreeNode getRoot() {
        return root;
    }

    /** Tells the listeners that the node changed (type 0 as a change in place). */
    public void nodeModified(TreeNode node, int type) {
        fireContentsChangedEvent(type == 0 ? DataSource.DATA_CHANGED : type);
    }
}
