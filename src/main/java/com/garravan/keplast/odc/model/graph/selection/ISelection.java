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
public interface ISelection {

  /**
   * Returns true, if the Selection is empty, false otherwise.
   * @return A booleand, indicating if the Selection is empty.
   */
  boolean isEmpty();

  /**
   * Returns the number of nodes of the Selection. Convenience method to write 
   * <code>getNodes().length</code>
   * @return The number of Nodes.
   */

  int size();

  /**
   * Returns the Nodes covered by the Selection.
   * @return A array of Nodes.
   */
  Node[] getNodes();

  /**
   * Returns true, if the Selection contains any Node, that is marked as
   * read-only. 
   */
  boolean containsReadOnlyNode();
  /**
   * Returns a Set containing the Selection. Convenience method to write 
   * <code>new Set(getNodes());</code>
   * 
   * @return The closure containing all Nodes of the Selection.
   */
  Set getClosure();

  /**
   * Returns the first node of the selection. This is just a convenience methode.
   * <code>getNodes()[0] is equivalent, but runs the risk of
   * throwing an ArrayOutOfBoundsException</code>
   * 
   * @return The first node or null.
   */
  Node getFirstNode();

  /**
   * Returns the Nodes the user had explicitly selected.
   * @return An array of Nodes the user has selected.
   */
  Node[] getUserSelectedNodes();
  
  /**
   * Returns the closure of the user selected nodes.
   * 
   * @return The closure the user selected.
   */
  Node[] getUserSelectedNodesClosure();
  
  /**
   * Returns true, if the Selection has Blocks, false otherwise.
   * @return true, if the Selection has Blocks.
   */
  boolean hasBlocks();

  /** 
   * Returns an array of Blocks which were found in the selected Nodes. 
   * @return The array of Blocks, or null, if <code>hasBlocks()</code> is false.
   */
  Block[] getBlocks();

  /**
   * Blocks of the selection counted together with their marker nodes; set separately from
   * getBlocks.
   */
  Block[] getBlocksIncludingMarkers();

  /**
   * Set from outside; not derived from the nodes.
   */
  boolean isEntireBranchSelected();

  /**
   * True exactly when there is one block.
   */
  boolean isSingleBranchSelected();

  /**
   * True when the selection starts at a branch begin and ends at a branch end but does not cover
   * the whole branch.
   */
  boolean isPartialBranchSelected();

  boolean isRowSelected();

  boolean isEntireBranchBeginRowSelected();

  boolean isEntireBranchEndRowSelected();

  boolean isRegularBlockSelected();

  boolean isNestedInsideGroup();

  boolean containsGroup();

  /**
   * True only when both a main loop node and a main loop end node are selected.
   */
  boolean containsMainLoop();

  /**
   * True when a branch begin has been set.
   */
  boolean getStartsAtBranchBegin();

  BranchBegin getBranchBegin();

  boolean getEndsAtBranchEnd();

  BranchEnd getBranchEnd();

  Block getRegularBlock();

  /**
   * True if some block lies inside a different branch begin or end than the one recorded for this
   * selection.
   */
  boolean blocksHaveDifferendBranch();

  boolean isStructureSelected();

  Block getStructure();

  /**
   * Block wrapping a loop's back edge; see getBlockAcrossCycle.
   */
  boolean isBlockAcrossCycleSelected();

  BlockAndBranch getBlockAcrossCycle();
  
  boolean isRegularBlockAcrossGroupSelected();
  Block getRegularBlockAcrossGroup();
}
