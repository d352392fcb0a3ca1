// Stands in for the host toolkit's TreeNode: a node of a tree data source and its place among its parent's children.
package espial.datasource.tree;

public interface TreeNode {

    int getChildCount();

    /** First child, null for a leaf. */
    TreeNode getFirstChild();

    /** The next child of the same parent, null for the last. */
    TreeNode getNextSibling();
}
