/*
 * Classifies a node selection as a block that runs across a loop cycle, and returns the nodes
 * unchanged when no such shape is found. getSelection first tries the outer shape: two blocks
 * ordered by dominance and joined by a reverse closure. It then falls back to the nested shape,
 * where the selection's top and bottom edges sit inside a matching pair of branches that cross the
 * loop top and bottom.
 */
package com.garravan.keplast.odc.model.graph.selection;

import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BlockAndBranch;
import com.garravan.keplast.odc.model.graph.Branch;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchCalculator;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.GraphPropertyTester;
import com.garravan.keplast.odc.model.graph.GraphSupport;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.traversal.NodeSelector;
import com.garravan.keplast.odc.utils.Set;

public class ReverseSelectionClassifier {

  private final Graph graph;

  public ReverseSelectionClassifier(Graph graph) {
    this.graph = graph;
  }

  /**
   * The outer result is returned only when it found a block across the cycle; otherwise the nested
   * check decides, and it also returns the nodes unchanged when it finds nothing.
   */
  public ISelection getSelection(ISelectionFilter selectionFilter, Node[] nodes)  {
    ISelection selection;

    selection = getOuterSelection(selectionFilter, nodes);    
    if (selection.isBlockAcrossCycleSelected()) return selection;
    
    selection = getNestedSelection(selectionFilter, nodes);
    return selection;
  }

  private ISelection getOuterSelection(ISelectionFilter selectionFilter, Node[] nodes) {
    Selection selection;
    Block[] blocks = getBlocks(nodes);
    if (blocks != null && blocks.length == 2) {
      // The cycle block runs from the second, dominated block's begin to the first block's end, so
      // the closure below walks backwards from that end to that begin.
      BlockAndBranch blockAcrossCycle = new BlockAndBranch(blocks[1].getBegin(), blocks[0].getEnd(), null);

      NodeSelector nodeSelector = new NodeSelector();
      Node[] nodeArray = nodeSelector.getReverseClosure(graph, new Node[] {blockAcrossCycle.getEnd()}, new Node[] {blockAcrossCycle.getBegin()});

      // A null closure means no reverse path was found, and the selection stays as given.
      if (nodeArray == null) {
        selection = getUnchangedSelection(nodes);
      } else {
        // All three node arrays become the closure, so the user-selected nodes are replaced by the
        // full reverse span.
        selection = new Selection(nodeArray, nodeArray, nodeArray);
        selection.setBlockAcrossCycle(blockAcrossCycle);
      }
    } else {
      selection = getUnchangedSelection(nodes);
    }
    return selection;
  }

  // Finds the two blocks of a node set which can be inverted, or null if there are none.
  private Block[] getBlocks(Node[] nodes) {
    Set nodeSet = new Set(nodes);
    Node[] top = GraphSupport.getNodesOnTop(nodes, nodeSet);
    Node[] bottom = GraphSupport.getNodesOnBottom(nodes, nodeSet);
    // Exactly two top nodes and two bottom nodes are required; any other count means the selection
    // is not two blocks.
    if (top.length != 2 || bottom.length != 2) {
      return null;
    }
    Node start1 = null;
    Node start2 = null;
    // start1 is whichever top node dominates the other; if neither dominates, there is no order
    // and so no pair.
    if (GraphPropertyTester.dominates(top[0], top[1])) {
      start1 = top[0];
      start2 = top[1];
    } else if (GraphPropertyTester.dominates(top[1], top[0])) {
      start1 = top[1];
      start2 = top[0];
    } else {
      return null;
    }

    Node end1 = null;
    Node end2 = null;
    // start1 must dominate both bottoms; the bottom that start2 also dominates becomes end2 and
    // the other becomes end1. Example: tops A and B, with A dominating B, and bottoms X and Y,
    // with B dominating X, give blocks (A,Y) and (B,X). If start2 dominates both bottoms,
    // bottom[0] is taken as end2.
    if (GraphPropertyTester.dominates(start1, bottom[0]) && GraphPropertyTester.dominates(start1, bottom[1])) {
      if (GraphPropertyTester.dominates(start2, bottom[0])) {
        end1 = bottom[1];
        end2 = bottom[0];
      } else if (GraphPropertyTester.dominates(start2, bottom[1])) {
        end1 = bottom[0];
        end2 = bottom[1];
      } else {
        return null;
      }
    } else {
      return null;
    }

    Block block1 = new Block(start1, end1);
    Block block2 = new Block(start2, end2);

    return new Block[] {block1, block2};
  }

  private Selection getUnchangedSelection(Node[] nodes) {
    return new Selection(nodes, nodes, nodes);
  }

  private Selection getNestedSelection(ISelectionFilter selectionFilter, Node[] nodes) {
    Selection selection;
    BranchCalculator branchCalculator = new BranchCalculator();
    branchCalculator.initialize(graph);
    Set topNodes = new Set();
    Set bottomNodes = new Set();
    // Both searches share one calculator; topNodes and bottomNodes collect the selected nodes that
    // lie directly in the innermost branch found for each edge.
    BranchBegin branch1 = findBranchAcrossLoopBoundary(branchCalculator, nodes, true, topNodes);
    BranchBegin branch2 = findBranchAcrossLoopBoundary(branchCalculator, nodes, false, bottomNodes);

    System.out.println("topBranch " + branch1);
    System.out.println("bottomBranch " + branch2);

    // Accepts only when the top branch's across-loop-bottom partner is exactly the bottom branch
    // and each edge has exactly one border node; the size check also rules out a missing bottom
    // branch, whose set stays empty.
    if (branch1 != null && branch1.getBrachBeginAcrossLoopBottom() == branch2 && topNodes.size() == 1 && bottomNodes.size() == 1) {
      // The block starts at the bottom border node and ends at the top one because it wraps across
      // the loop; the node selection itself is left as given.
      Node start = (Node)bottomNodes.elements().nextElement();
      Node end = (Node)topNodes.elements().nextElement();
      BlockAndBranch blockAcrossCycle = new BlockAndBranch(start, end, branch1);
      selection = new Selection(nodes, nodes, nodes);
      selection.setBlockAcrossCycle(blockAcrossCycle);

    } else {
      selection = getUnchangedSelection(nodes);
    }

    return selection;
  }

  /**
   * Returns the innermost branch begin flagged as crossing the loop top (or the bottom when top is
   * false) that holds a selected node of branch index 0, and fills borderNodes with the nodes that
   * reach it.
   */
  private BranchBegin findBranchAcrossLoopBoundary(BranchCalculator branchCalculator, Node[] nodes, boolean top, Set borderNodes) {
    BranchBegin currentBranch = null;

    for (int i = 0; i < nodes.length; i++) {
      Node node = nodes[i];
      Branch branch = branchCalculator.getBranch(node);
      // Only nodes whose branch index is 0 are considered; all other nodes are skipped.
      if (branch.getBranchIndex() == 0) {
        // Climbs parent branches until it reaches the main branch, the end of the chain, or a
        // branch whose begin carries the flag for the requested edge.
        while (branch != null && !branch.isMainBranch() && !(top && branch.getBranchBegin().isBranchBeginAcrossLoopTop()) && !(!top && branch.getBranchBegin().isBranchBeginAcrossLoopBottom())) 
          branch = branch.getParent();

        if (branch != null && !branch.isMainBranch()) {
          BranchBegin brachBegin = branch.getBranchBegin();
          // A further node that reaches the same begin joins the border set. A begin nested inside
          // the current one replaces it and resets the set, so deeper branches win. An unrelated
          // or outer begin is ignored.
          if (currentBranch == brachBegin) {
            borderNodes.add(node);
          } else if (currentBranch == null || isNestedIn(branchCalculator.getBranch(brachBegin), currentBranch)) {
            currentBranch = brachBegin;
            borderNodes.clear();
            borderNodes.add(node);
          } 
        }
      }
    }
    return currentBranch;
  }

  /**
   * Walks up from branch through its parents, including branch itself, and reports whether any of
   * them starts at brachBegin.
   */
  private boolean isNestedIn(Branch branch, BranchBegin brachBegin) {
    while (branch != null) {
      if (branch.getBranchBegin() == brachBegin) {
        return true;
      }

      branch = branch.getParent();
    }
    return false;
  }

}
