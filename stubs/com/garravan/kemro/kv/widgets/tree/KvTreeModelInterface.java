// Stands in for the host framework's KvTreeModelInterface: the model of a tree, a tree of nodes under one root.
package com.garravan.kemro.kv.widgets.tree;

import espial.datasource.tree.TreeDataSource;

public interface KvTreeModelInterface extends TreeDataSource {
}
