// Stands in for the host framework's KvDefaultTreeNode: a tree node holding a user object and its children
// in order; adding or removing a child through a tree model tells the model's listeners.
package com.garravan.kemro.kv.widgets.tree;

import espial.datasource.DataSource;
import espial.datasource.tree.MutableTreeNode;
import espial.datasource.tree.TreeDataSource;
import espial.datasource.tree.TreeNode;

import java.util.Vector;

public class KvDefaultTreeNode implements KvTreeNodeInterface {

    private final Vector<TreeNode> children = new Vector<TreeNode>();
    private KvDefaultTreeNode parent;
    private Object userObject;

    public KvDefaultTreeNode() {
    }

    public KvDefaultTreeNode(Object userObject) {
        this.userObject = userObject;
    }

    public Object getUserObject() {
        return userObject;
    }

    public TreeNode getParent() {
        return parent;
    }

    public int getChildCount() {
        return children.size();
    }

    public TreeNode getFirstChild() {
        return children.isEmpty() ? null : children.firstElement();
    }

    public TreeNode getNextSibling() {
        if (parent == null) {
            return null;
        }
        int i = parent.children.indexOf(this);
        return i + 1 < parent.children.size() ? parent.children.elementAt(i + 1) : null;
    }

    public void add(MutableTreeNode child) {
        add(child, null);
    }

    public void add(MutableTreeNode child, TreeDataSource model) {
        children.addElement(child);
        if (child instanceof KvDefaultTreeNode) {
            ((KvDefaultTreeNode) child).parent = this;
        }
        if (model != null) {
            model.nodeModified(this, DataSource.DATA_ADDED);
        }
    }

    public void remove(TreeNode child, TreeDataSource model) {
        if (children.removeElement(child)) {
            if (child instanceof KvDefaultTreeNode) {
                ((KvDefaultTreeNode) child).parent = null;
            }
            if (model != null) {
                model.nodeModified(this, DataSource.DATA_REMOVED);
            }
        }
    }

    public void removeAllChildren(TreeDataSource model) {
        for (TreeNode c : new Vector<TreeNode>(children)) {
            remove(c, null);
        }
        if (model != null) {
            model.nodeModified(this, DataSource.DATA_REMOVED);
        }
    }

    public String toString() {
        return userObject == null ? "" : userObject.toString();
    }
}
