/*
 * Rejects nodes in the given excluded set before applying the inherited aggregate check; the set
 * must be non-null because accept queries it directly.
 */
package com.garravan.keplast.odc.model.graph.selection;

import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.utils.Set;

public class ExcludeNodesSelectionFilter extends EnabledNodesSelectionFilter {

  private Set excludedNodes;

  public ExcludeNodesSelectionFilter(Set excludedNodes) {
    this.excludedNodes = excludedNodes;
  }


  public boolean accept(Node n) {
    if (excludedNodes.contains(n)) {
      return false;
    }
    return super.accept(n);
  }


}
