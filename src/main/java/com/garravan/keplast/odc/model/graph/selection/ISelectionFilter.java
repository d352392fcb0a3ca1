/*
 * Decides, node by node, whether a selection may include it.
 */
package com.garravan.keplast.odc.model.graph.selection;

import com.garravan.keplast.odc.model.graph.Node;

public interface ISelectionFilter {
  boolean accept(Node n);
}
