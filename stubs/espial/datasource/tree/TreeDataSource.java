// Stands in for the host toolkit's TreeDataSource: a tree of nodes under one root.
package espial.datasource.tree;

import espial.datasource.DataSource;

public interface TreeDataSource extends DataSource {

    TreeNode getRoot();

    /** Tells the listeners that the node changed; type is a DataSource change type. */
    void nodeModified(TreeNode node, int type);
}
