/*
 * Base for graph panel actions that work on a single selected node and insert blocks into
 * branches. Command running, selection, block creation and block adding are passed on to the
 * static helpers in HandlerSupport with this action's graph panel. An insert position is a Block
 * made of two adjacent nodes of one branch. It sits at the bottom of the branch when the main loop
 * end alone is selected, and otherwise at the top of the branch of the selected structure.
 */
package com.garravan.keplast.odc.panels.handlers;

import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.ITemplateAction;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.selection.ISelection;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.actions.GraphPanelAction;

public abstract class HandlerAction extends GraphPanelAction {

  public HandlerAction(IGraphPanel graphPanel) {
    super(graphPanel);
  }

  /**
   * Enabled for exactly one selected node; an empty or multiple selection disables the action.
   */
  public boolean isEnabled() {
    if (getSelection().size() == 1) {
      return true;
    }
    return false;
  }

  public void execute(ICommand command) {
    HandlerSupport.execute(getGraphPanel(), command);
  }

  public void select(Node node) {
    HandlerSupport.select(getGraphPanel(), node);
  }

  protected void enterEditingMode() {
    HandlerSupport.enterEditingMode(getGraphPanel());
  }

  protected void addBlock(Block block, ICommand addCommand) {
    HandlerSupport.addBlock(getGraphPanel(), block, addCommand);
  }
  
  protected Block createBlock(IAction action) {
    return HandlerSupport.createBlock(getGraphPanel(), action);
  }
  
  /**
   * @return true if and only if only the main loop end is selected.
   */
  protected boolean isMainLoopEndSelected() {
    if (getSelection().size() == 1 && getSelection().getFirstNode().isMainLoopEnd()) {
      return true;
    }
    return false;
  }

  /**
   * Only valid after isMainLoopEndSelected returned true, because the cast to BranchEnd fails for
   * any other node.
   */
  protected BranchEnd getSelectedMainLoopEnd() {
    return (BranchEnd) getSelection().getFirstNode();
  }

  /**
   * branchIndex picks the successor of the structure's begin for the top position, or the
   * predecessor of the main loop end for the bottom position.
   */
  protected Block findInsertPosition(int branchIndex) {
    if (isMainLoopEndSelected()) {
      return findPositionAtBottomOfBranch(getSelectedMainLoopEnd(), branchIndex);
    } else {
      return findPositionAtTopOfBranch(branchIndex);
    }
  }
  
  /**
   * The selected structure must begin with a BranchBegin, or the cast throws. Starting from the
   * successor at branchIndex, both nodes move forward together while the lower one is a marker or
   * an across-loop-top branch begin. The block therefore lands below all of them.
   */
  private Block findPositionAtTopOfBranch(int branchIndex) {
    Node begin = (BranchBegin) getSelection().getStructure().getBegin();
    Node end = (Node) begin.getSuccessors().elementAt(branchIndex);
    while (end.isMarker() || end.isBranchBeginAcrossLoopTop()) {
      // skip markers and branch begins across the loop top
      begin = end;
      end = end.getFirstSuccessor();
    }
    return new Block(begin, end);
  }

  /**
   * Mirror of the top search: both nodes move backward while the upper one is a marker or an
   * across-loop-bottom branch end, so the block lands above all of them.
   */
  private Block findPositionAtBottomOfBranch(BranchEnd branchEnd, int branchIndex) {
    Node begin = branchEnd.getPredecessorAt(branchIndex);
    Node end = branchEnd;
    while (begin.isMarker() || begin.isBranchEndAcrossLoopBottom()) {
      // skip markers and branch ends across the loop bottom
      end = begin;
      begin = begin.getFirstPredecessor();
    }
    return new Block(begin, end);
  }
  
  /**
   * Returns false if a template action is to be inserted into a group.
   */
  protected boolean canAddTemplate(ISelection selection, IAction actionToInsert) {
    if (actionToInsert instanceof ITemplateAction) {
      return ! selection.isNestedInsideGroup();
    }
    return true;
  }

}
