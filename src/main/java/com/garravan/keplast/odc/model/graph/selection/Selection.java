/*
 * Holds one selected set of graph nodes together with the classification facts that other code
 * derives about it. The node arrays, and the set built from them, are fixed at construction. The
 * blocks, the branch begin and end, and the row, group, structure and cycle facts are filled in
 * later through setters; the is and get methods mostly test these for null or return them. The
 * read-only and main-loop checks are computed from the nodes on their first call and then cached.
 */
package com.garravan.keplast.odc.model.graph.selection;

import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BlockAndBranch;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.utils.Set;

/**
 * A Selection. 
 */
public class Selection implements ISelection {

  private final Node[] nodes;
  /**
   * Built once from nodes in the constructor and handed out by getClosure, so all callers share
   * this one instance.
   */
  private final Set nodeSet;
  private final Node[] userSelectedNodes;
  private final Node[] userSelectedNodesClosure;
  private Block[] blocks;
  private Block[] blocksInlcudingMarkers;
  private boolean rowSelection;
  private BranchBegin branchBegin;
  private BranchEnd branchEnd;
  private boolean entireBranch;
  private boolean entireBranchBegin;
  private boolean entireBranchEnd;
  private boolean nestedInsideGroup;
  private boolean containsGroup;
  /**
   * Null until containsReadOnlyNode first runs; after that it caches the answer.
   */
  private Boolean containsReadOnlyNode;
  private Block regularBlock;
  private Block regularBlockAcrossGroup;
  private Block structure;
  private BlockAndBranch blockAcrossCycle;
  /**
   * Guards containsMainLoop so the node scan runs once; the nodes cannot change, so the cached
   * value stays valid.
   */
  private boolean mainLoopChecked;
  private boolean containsMainLoop;

  /**
   * Creates a selection with no nodes; isEmpty and size treat the null arrays as empty.
   */
  public Selection() {
    this(null, null, null);
  }

  /**
   * The three arrays are kept by reference, so later changes to a caller's array show through the
   * getters. ReverseSelectionClassifier passes the same array for all three.
   */
  public Selection(Node[] nodes, Node[] userSelectedNodes, Node[] userSelectedNodesClosure) {
    this.nodes = nodes;
    this.nodeSet = new Set(nodes);
    this.userSelectedNodes = userSelectedNodes;
    this.userSelectedNodesClosure = userSelectedNodesClosure;
  }

  /**
   * Returns true, if the Selection is empty, false otherwise.
   * @return A booleand, indicating if the Selection is empty.
   */
  public boolean isEmpty() {
    // A null node array counts as empty, as does a zero-length one.
    if (nodes == null || nodes.length == 0) {
      return true;
    }
    return false;
  }

  /**
   * Returns the number of nodes of the Selection. Convenience method to write 
   * <code>getNodes().length</code>
   * @return The number of Nodes.
   */

  public int size() {
    if (nodes == null) {
      return 0;
    }
    return nodes.length;
  }

  /**
   * Returns the Nodes covered by the Selection.
   * @return A array of Nodes.
   */
  public Node[] getNodes() {
    return nodes;
  }
  
  /**
   * Scans until the first read-only node and stores the answer, so later calls skip the scan; null
   * nodes give false.
   */
  public boolean containsReadOnlyNode() {
    if (containsReadOnlyNode == null) {
      boolean containsReadOnly = false;
      if (nodes != null) {
        for (int i = 0; i < nodes.length; i++) {
          if (nodes[i].isReadOnly()) {
            containsReadOnly = true;
            break;
          }
        }
      }
      containsReadOnlyNode = (containsReadOnly) ? Boolean.TRUE : Boolean.FALSE;
    }
    return containsReadOnlyNode.booleanValue();
  }
  
  /**
   * Returns a Set containing the Selection. Convenience method to write 
   * <code>new Set(getNodes());</code>
   * 
   * @return The closure containing all Nodes of the Selection.
   */
  public Set getClosure() {
    // Returns the set made in the constructor rather than a new one, so adding to it changes this
    // selection's closure for every caller.
    return nodeSet;
  }

  /**
   * Returns the first node of the selection. This is just a convenience methode.
   * <code>getNodes()[0] is equivalent, but runs the risk of
   * throwing an ArrayOutOfBoundsException</code>
   * 
   * @return The first node or null.
   */
  public Node getFirstNode() {
    if (isEmpty()) return null;
    return nodes[0];
  }

  /**
   * Returns the Nodes the user had explicitly selected.
   * @return An array of Nodes the user has selected.
   */
  public Node[] getUserSelectedNodes() {
    return userSelectedNodes;
  }
  
  /**
   * Returns the closure of the user selected nodes.
   * 
   * @return The closure the user selected.
   */
  public Node[] getUserSelectedNodesClosure() {
    return userSelectedNodesClosure;
  }

  
  /**
   * Returns true, if the Selection has Blocks, false otherwise.
   * @return true, if the Selection has Blocks.
   */

  public boolean hasBlocks() {
    // An empty array passed to setBlocks still counts as having blocks; only null means none.
    if (blocks != null) {
      return true;
    }
    return false;
  }


  /**
   * Also drives isSingleBranchSelected, which is true for exactly one block.
   */
  public void setBlocks(Block[] pBlocks) {
    blocks = pBlocks;
  }
  
  /** 
   * Returns an array of Blocks which were found in the selected Nodes. 
   * @return The array of Blocks, or null, if <code>hasBlocks()</code> is false.
   */
  public Block[] getBlocks() {
    return blocks;
  }

  public void setBlocksIncludingMarkers(Block[] pBlocks) {
    blocksInlcudingMarkers = pBlocks;
  }
  
  public Block[] getBlocksIncludingMarkers() {
    return blocksInlcudingMarkers;
  }

  /**
   * Affects isPartialBranchSelected, which turns false once this is set to true.
   */
  public void setEntireBranch(boolean isEntireBranch) {
    entireBranch = isEntireBranch;
  }

  public boolean isEntireBranchSelected() {
    return entireBranch;
  }

  public boolean isSingleBranchSelected() {
    // Exactly one block counts as a single branch; null, or two or more blocks, do not.
    if (blocks != null && blocks.length == 1) {
      return true;
    }
    return false;
  }

  public boolean isPartialBranchSelected() {
    // True when both a branch begin and a branch end are recorded but the entire-branch flag is
    // unset. For example, setBranchBegin and setBranchEnd together with setEntireBranch(true) give
    // false.
    if (getStartsAtBranchBegin() && getEndsAtBranchEnd() && !isEntireBranchSelected()) {
      return true;
    }
    return false;
  }

  public void setRowSelection(boolean isRowSelection) {
    rowSelection = isRowSelection;
  }
  
  public boolean isRowSelected() {
    return rowSelection;
  }

  public void setEntireBranchBeginRowSelected(boolean selected) {
    entireBranchBegin = selected;
  }

  public boolean isEntireBranchBeginRowSelected() {
    return entireBranchBegin;
  }

  public void setEntireBranchEndRowSelected(boolean selected) {
    entireBranchEnd = selected;
  }

  public boolean isEntireBranchEndRowSelected() {
    return entireBranchEnd;
  }

  /**
   * A non-null value makes getStartsAtBranchBegin true, and it is the begin compared against in
   * blocksHaveDifferendBranch.
   */
  public void setBranchBegin(BranchBegin pBranchBegin) {
    branchBegin = pBranchBegin;
  }

  public BranchBegin getBranchBegin() {
    return branchBegin;
  }

  public boolean getStartsAtBranchBegin() {
    if (branchBegin != null) 
      return true;
    else
      return false;
  }

  /**
   * A non-null value makes getEndsAtBranchEnd true, and it is the end compared against in
   * blocksHaveDifferendBranch.
   */
  public void setBranchEnd(BranchEnd pBranchEnd) {
    branchEnd = pBranchEnd;
  }

  public BranchEnd getBranchEnd() {
    return branchEnd;
  }

  public boolean getEndsAtBranchEnd() {
    if (branchEnd != null) 
      return true;
    else
      return false;
  }
  
  public boolean isRegularBlockSelected() {
    if (regularBlock != null) 
      return true;
    else
      return false;
  }

  public void setRegularBlock(Block block) {
    this.regularBlock = block;
  }
  
  public Block getRegularBlock() {
    return regularBlock;
  }

  public String toString() {
    // An empty selection reports only that it is empty and skips every flag.
    if (isEmpty()) return "Selection is empty";

    String s = "Selection with " + getNodes().length + " Nodes";
    if (hasBlocks()) {
      // A single block is spelled out; otherwise the count is printed, e.g. ", 3 Blocks".
      if (getBlocks().length == 1) {
        s += ", one Block";
      } else {
        s += ", " + getBlocks().length + " Blocks";
      }
    }
    if (getBranchBegin() != null) {
      s +=  ", " + getBranchBegin();
    }
    if (getBranchEnd() != null) {
      s +=  ", " + getBranchEnd();
    }
    if (isSingleBranchSelected()) {
      s += ", Single Branch";
    }
    if (isPartialBranchSelected()) {
      s += ", Partial Branch";
    }
    if (isEntireBranchSelected()) {
      s += ", Entire Branch";
    }
    if (isRowSelected()) {
      s += ", Row";
    }
    if (getStartsAtBranchBegin()) {
      s += ", Starts at BranchBegin";
    }
    if (isEntireBranchBeginRowSelected()) {
      s += ", Branch Begin Row";
    }
    if (getEndsAtBranchEnd()) {
      s += ", Ends at BranchEnd";
    }
    if (isEntireBranchEndRowSelected()) {
      s += ", Branch End Row";
    }
    if (isRegularBlockSelected()) {
      s += ", Regular Block";
    }
    if (isNestedInsideGroup()) {
      s += ", Nested inside Group";
    }
    // Reads the field directly, which is the same value containsGroup() returns.
    if (containsGroup) {
      s += ", Contains Group";
    }
    if (isStructureSelected()) {
      s += ", Structure";
    }
    if (isBlockAcrossCycleSelected()) {
      s += ", Block Across Cycle";
    }
    return s;
  }

  // Returns true if any block lies behind a BranchBegin or before a BranchEnd
  // other than the ones of this selection.
  public boolean blocksHaveDifferendBranch() {
    if (hasBlocks()) {
      for (int i = 0; i < blocks.length; i++) {
        Node branchBegin = blockBeginBranch(blocks[i].getBegin());
        // equals with a null argument is false, so when no branch begin is recorded, any begin
        // found before a block counts as different; the same holds for the end below.
        if (branchBegin != null && !branchBegin.equals(this.branchBegin)) return true;
        Node branchEnd = blockEndBranch(blocks[i].getEnd());
        if (branchEnd != null && !branchEnd.equals(this.branchEnd)) return true;
      }
      return false;
    } else {
      return false;
    }
  }

  /**
   * Follows only first predecessors backwards until it meets a BranchBegin, and returns null when
   * it reaches a node with no predecessor; other incoming edges are never explored.
   */
  private Node blockBeginBranch(Node begin) {
    Node predecessor  = begin.getFirstPredecessor();
    if (predecessor != null) {
      if (predecessor instanceof BranchBegin) {
        return predecessor;
      } else {
        return blockBeginBranch(predecessor);
      }
    } else {
      return null;
    }
  }

  /**
   * Follows only first successors forwards until it meets a BranchEnd, and returns null when it
   * reaches a node with no successor.
   */
  private Node blockEndBranch(Node end) {
    Node successor  = end.getFirstSuccessor();
    if (successor != null) {
      if (successor instanceof BranchEnd) {
        return successor;
      } else {
        return blockEndBranch(successor);
      }
    } else {
      return null;
    }
  }
  
  public boolean isStructureSelected() {
    if (structure != null) 
      return true;
    else
      return false;
  }

  public void setStructure(Block structure) {
    this.structure = structure;
  }
  
  public Block getStructure() {
    return structure;
  }

  public boolean isNestedInsideGroup() {
    return nestedInsideGroup;
  }
  
  public void setNestedInsideGroup(boolean b) {
    nestedInsideGroup = b;
  }
  
  public boolean containsGroup() {
    return containsGroup;
  }
  
  public boolean containsMainLoop() {
    // Needs both a main-loop node and a main-loop end node in the selection; a selection holding
    // only the loop start gives false. The scan runs on the first call only.
    if (!mainLoopChecked) {
      mainLoopChecked = true;
      boolean begin = false;
      boolean end = false;
      if (nodes != null) {
        for (int i = 0; i < nodes.length; i++) {
          Node node = nodes[i];
          if (node.isMainLoop()) begin = true;
          if (node.isMainLoopEnd()) end = true;
        }
      }
      containsMainLoop = begin && end;
    }
    return containsMainLoop;
  }

  public void setContainsGroup(boolean containsGroup) {
    this.containsGroup = containsGroup;
  }

  public void setBlockAcrossCycle(BlockAndBranch block) {
    blockAcrossCycle = block;
  }

  /**
   * ReverseSelectionClassifier sets this when it finds a block across a loop cycle, and
   * getSelection uses it to decide whether to try the nested shape.
   */
  public boolean isBlockAcrossCycleSelected() {
    if (blockAcrossCycle != null) 
      return true;
    else
      return false;
  }
  
  public BlockAndBranch getBlockAcrossCycle() {
    return blockAcrossCycle;
  }

  public void setRegularBlockAcrossGroup(Block regularBlockAcrossGroup) {
    this.regularBlockAcrossGroup = regularBlockAcrossGroup;
  }
  
  public boolean isRegularBlockAcrossGroupSelected() {
    if (regularBlockAcrossGroup != null) 
      return true;
    else
      return false;
  }

  public Block getRegularBlockAcrossGroup() {
    return regularBlockAcrossGroup;
  }
}
