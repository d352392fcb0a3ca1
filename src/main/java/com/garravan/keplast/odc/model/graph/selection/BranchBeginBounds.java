/*
 * Walks outward through enclosing parallel-block begins; a begin counts as a bound once the number
 * of walks that reached it equals its successor count.
 */
package com.garravan.keplast.odc.model.graph.selection;

import com.garravan.keplast.odc.model.graph.GraphSupport;
import com.garravan.keplast.odc.model.graph.Node;

public class BranchBeginBounds extends BranchBounds {

  protected Node nextNode(Node n) {
    return GraphSupport.getParallelBlockBegin(n);
  }

  protected boolean hasBranches(Node node, int coveredBranches) {
    if (node.getSuccessors().size() ==  coveredBranches) 
      return true;
    else
      return false;
  }


}
