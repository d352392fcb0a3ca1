// Stands in for the host toolkit's MutableTreeNode: a tree node whose children can be added and removed;
// the tree data source passed in tells its listeners.
package espial.datasource.tree;

public interface MutableTreeNode extends TreeNode {

    void add(MutableTreeNode child, TreeDataSource source);

    void remove(TreeNode child, TreeDataSource source);
}
