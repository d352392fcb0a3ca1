/*
 * Decides whether a parallel branch can be added for the current selection, and adds it. The
 * concrete checks and graph edits come from four abstract methods. isEnabled and run test the
 * selection shapes in the same order: structure, single node, single branch, entire branch, then
 * partial branch. A lone node is wrapped as a Block from that node to itself. Branch-level
 * requests go through internalAddToBranch, which handles branches that run across the loop top or
 * bottom.
 */
package com.garravan.keplast.odc.panels.handlers;

import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.GraphSupport;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.selection.ISelection;
import com.garravan.keplast.odc.panels.IGraphPanel;

public abstract class ParallelAction extends HandlerAction {

  public ParallelAction(IGraphPanel editPanel) {
    super(editPanel);
  }

  public String getName() {
    return getGraphPanel().getMessageProvider().getString("Position.Parallel");
  }

  /**
   * The order of the checks matters, because a selection can match several shapes and the first
   * match decides. A partial branch selection is enabled only when its blocks pass canAddParallel
   * and do not lie in different branches.
   */
  public boolean isEnabled() {
    ISelection selection = getSelection();
    if (selection.isEmpty()) {
      return false;
    }
    if (selection.isStructureSelected()) {
      return canAddParallel(selection.getStructure());
    } else if (selection.size() == 1) {
      Node node = selection.getFirstNode();
      return canAddParallel(new Block(node, node));
    } else if (selection.isSingleBranchSelected()) {
      return canAddParallel(getSelection().getBlocks()[0]);
    } else if (selection.isEntireBranchSelected()) {
      return canAddToBranch(getSelection().getBranchBegin());
    } else if (selection.isPartialBranchSelected()) {
      if (canAddParallel(getSelection().getBlocks())) {
        if (! selection.blocksHaveDifferendBranch()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Wraps one block in a one-element array for the abstract array check.
   */
  private boolean canAddParallel(Block blocks) {
    Block[] a = new Block[]{
      blocks
    };
    return canAddParallel(a);
  }

  protected abstract boolean canAddParallel(Block[] blocks);

  protected abstract boolean canAddToBranch(BranchBegin branch);

  public void run() {
    ISelection selection = getSelection();
    // The partial flag is read first because a single selected node inside a partial branch
    // selection is added to the branch, not wrapped as its own block.
    boolean partial = selection.isPartialBranchSelected();
    if (selection.isStructureSelected()) {
      addParallel(selection.getStructure());
    } else if (selection.size() == 1) {
      Node node = selection.getFirstNode();
      if (partial) {
        internalAddToBranch(selection.getBranchBegin());
      } else {
        addParallel(new Block(node, node));
      }
    } else if (selection.isSingleBranchSelected()) {
      Block selectedBlock = selection.getBlocks()[0];
      addParallel(selectedBlock);
    } else if (selection.isEntireBranchSelected()) {
      internalAddToBranch(selection.getBranchBegin());
    } else if (partial) {
      internalAddToBranch(selection.getBranchBegin());
    }
  }

  private void addParallel(Block blocks) {
    Block[] a = new Block[]{
      blocks
    };
    addParallel(a);
  }

  /**
   * For a branch across the loop top, the parallel spans its whole inner content, from its first
   * successor to the node before its branch end. For a branch across the loop bottom, the selected
   * node's branch index is looked up. A void node at that index in the matching across-loop-top
   * begin, or a negative index, sends the request to addToBranch instead.
   */
  private void internalAddToBranch(BranchBegin branch) {
    if (branch.isBranchBeginAcrossLoopTop()) {
      addParallel(new Block(branch.getFirstSuccessor(), branch.getBranchEnd().getFirstPredecessor()));
    } else if (branch.isBranchBeginAcrossLoopBottom()) {
      int branchIdx = GraphSupport.getBranchIndex(branch, getSelection().getFirstNode());
      if (branchIdx >= 0 && ! branch.getBranchBeginAcrossLoopTop().getSuccessorAt(branchIdx).isVoidNode()) {
        // Selected node is not in a loop-not-processed branch
        addParallel(new Block(branch.getFirstSuccessor(), branch.getBranchEnd().getFirstPredecessor()));
      } else {
        addToBranch(branch);
      }
    } else {
      addToBranch(branch);
    }
  }
  
  protected abstract void addToBranch(BranchBegin branch);

  protected abstract void addParallel(Block[] blocks);

}
