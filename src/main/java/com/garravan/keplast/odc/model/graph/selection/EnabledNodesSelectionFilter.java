/*
 * Accepts a node unless it belongs to an aggregate that is disabled or collapsed; a node without
 * an aggregate is always accepted.
 */
package com.garravan.keplast.odc.model.graph.selection;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.graph.Node;

public class EnabledNodesSelectionFilter implements ISelectionFilter {

  public boolean accept(Node n) {
    Aggregate aggregate = n.getAggregate();
    if (aggregate != null) {
      if (!aggregate.isEnabled() || aggregate.isCollapsed()) {
        return false;
      }
    }
    return true;
  }
}
