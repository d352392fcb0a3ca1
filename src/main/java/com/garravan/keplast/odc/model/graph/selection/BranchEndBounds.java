/*
 * Walks outward through enclosing parallel-block ends; an end counts as a bound once the number of
 * walks that reached it equals its predecessor count.
 */
package com.garravan.keplast.odc.model.graph.selection;

import com.garravan.keplast.odc.model.graph.GraphSupport;
import com.garravan.keplast.odc.model.graph.Node;

public class BranchEndBounds extends BranchBounds {

  protected Node nextNode(Node n) {
    return GraphSupport.getParallelBlockEnd(n);
  }

  protected boolean hasBranches(Node node, int coveredBranches) {
    if (node.getPredecessors().size() ==  coveredBranches) 
      return true;
    else
      return false;
  }


}
