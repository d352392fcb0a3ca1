package com.garravan.keplast.odc.model.graph.selection;

import com.garravan.keplast.odc.model.graph.Node;

import java.util.Hashtable;

/**
 * Counts, for each enclosing branch node reached from a set of start nodes, how many walks arrived
 * there, so isBranchBound can tell whether every branch of it was covered. Subclasses pick the
 * direction through nextNode and the branch count through hasBranches. The counts stay in one map
 * across set calls.
 */
public abstract class BranchBounds {
  
  protected static class Counter {
    protected int value;
  }
  
  private Hashtable nodeCounterMap = new Hashtable();

  public void set(Node[] nodes, Node forbiddenNode) {
    for (int i = 0; i < nodes.length; i++) {
      Node node = nodes[i];
      for (;;) {
        node = nextNode(node);
        if (node == null) break;
        Counter counter = getCoveredBranches(node);	
        counter.value++;
        // The walk climbs further only when this node is fully covered and is not forbiddenNode.
        // For example, a node with 2 branches reached from 2 start nodes lets the second walk pass
        // on.
        if (hasBranches(node, counter.value) && node != forbiddenNode) continue;
        break;
      }
      
    }
  }
  
  protected abstract Node nextNode(Node n);
  
  protected abstract boolean hasBranches(Node node, int coveredBranches);
  
  private Counter getCoveredBranches(Node node) {
    Counter counter = (Counter)nodeCounterMap.get(node);
    if (counter == null) {
      counter = new Counter();
      nodeCounterMap.put(node, counter);
    }
    return counter;
  }

  public boolean isBranchBound(Node node) {
    Counter counter = (Counter)nodeCounterMap.get(node);
    if (counter != null && hasBranches(node, counter.value)) {
      return true;
    }
    return false;
  }


}
