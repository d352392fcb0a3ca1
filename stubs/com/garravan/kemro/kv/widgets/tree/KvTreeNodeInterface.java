// Stands in for the host framework's KvTreeNodeInterface: a node of a tree model, with its parent and children.
package com.garravan.kemro.kv.widgets.tree;

import espial.datasource.tree.MutableTreeNode;
import espial.datasource.tree.TreeNode;

public interface KvTreeNodeInterface extends MutableTreeNode {

    TreeNode getParent();

    /** Adds the child without telling a tree model. */
    void add(MutableTreeNode child);
}
