/*
 * Base handler for picking nodes in the graph panel, with subclasses deciding what a single or
 * multiple pick means. In single selection mode a node press reports panel coordinates through
 * singleNodeSelected. The "multiSelection" callback opens the mode popup in multi mode when
 * reverse mode and advanced nodes are supported. In single mode the same callback reports a
 * finished multiple pick. Deactivation always resets the panel's multi selection mode to normal.
 */
package com.garravan.keplast.odc.panels.handlers;

import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.selection.ISelection;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.MultiSelectionMode;
import com.garravan.keplast.odc.panels.SelectionMode;
import com.garravan.keplast.odc.panels.actions.IActionSet;
import com.garravan.keplast.odc.panels.actions.SetMultiSelectionModeAction;
import com.garravan.keplast.odc.parts.IPart;

public abstract class SelectMultipleNodesHandler extends Handler {

  public SelectMultipleNodesHandler(IGraphPanel graphPanel) {
    super(graphPanel);
  }

  protected abstract boolean isReverseMultiSelectionModeSupported();

  protected abstract void singleNodeSelected(int x, int y);

  protected abstract void multipleNodesSelected();

  /**
   * Registers two actions under fixed keys, one for normal and one for reverse multi selection
   * mode, each bound to this handler.
   */
  protected void fillActionSet(IActionSet actionSet) {
    actionSet.addAction("normalMultiSelectionMode",
                        new SetMultiSelectionModeAction(getGraphPanel(), this, MultiSelectionMode.NORMAL));
    actionSet.addAction("reverseMultiSelectionMode",
                        new SetMultiSelectionModeAction(getGraphPanel(), this, MultiSelectionMode.REVERSE));
  }

  /**
   * Resetting to normal mode means a reverse mode chosen here does not stay in effect after the
   * handler is replaced.
   */
  public void deactivate() {
    super.deactivate();
    getGraphPanel().setMultiSelectionMode(MultiSelectionMode.NORMAL);
  }

  /**
   * The superclass sees the callback first. The popup check needs multi mode and the completion
   * check needs single mode, so at most one of them acts, and in any other mode nothing happens.
   */
  public void actionPerformed(String callbackID) {
    super.actionPerformed(callbackID);
    if (canShowMultiSelectionModePopupMenu(callbackID)) {
      getGraphPanel().openMultiSelectionPopupMenu();
    } else if (multiSelectionCompleted(callbackID)) {
      multipleNodesSelected();
    }
  }

  /**
   * All four conditions must hold, so a handler without reverse mode support never opens the
   * popup.
   */
  private boolean canShowMultiSelectionModePopupMenu(String callbackID) {
    return (isReverseMultiSelectionModeSupported()
        && getGraphPanel().supportsAdvancedNodes() && "multiSelection".equals(callbackID) && getGraphPanel()
        .getSelectionMode() == SelectionMode.MULTI);
  }

  private boolean multiSelectionCompleted(String callbackID) {
    if (! "multiSelection".equals(callbackID)) {
      return false;
    } else if (getGraphPanel().getSelectionMode() == SelectionMode.SINGLE) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * In single selection mode, calls singleNodeSelected. In any other selection mode, do nothing.
   */
  public void nodePressed(IPart part, int x, int y, boolean doubleClick) {
    if (getGraphPanel().getSelectionMode() != SelectionMode.SINGLE) {
      return;
    }
    singleNodeSelected(part.getX() + x, part.getY() + y);
  }

  /**
   * False when no structure is selected; otherwise the structure's begin node decides.
   */
  protected boolean isConditionSelected() {
    Node node = getBeginOfSelectedStructure();
    if (node == null) {
      return false;
    }
    return node.isConditionBegin();
  }

  protected boolean isLoopSelected() {
    Node node = getBeginOfSelectedStructure();
    if (node == null) {
      return false;
    }
    return node.isLoopBegin();
  }

  /**
   * Reads the structure from the panel selection directly and returns false when there is none.
   */
  protected boolean isMainLoopSelected() {
    Block block = getGraphPanel().getSelection().getStructure();
    if (block == null) {
      return false;
    } else {
      return block.getBegin().isMainLoop();
    }
  }

  /**
   * @return true, wenn das MainLoopEnd-Symbol selektiert ist.
   */
  protected boolean isMainLoopEndSelected() {
    // Exactly one node must be selected, so the main loop end picked together with other nodes
    // gives false.
    if (getGraphPanel().getSelection().size() != 1) {
      return false;
    }
    Node node = getGraphPanel().getSelection().getFirstNode();
    return node.isMainLoopEnd();
  }

  /**
   * Of these helpers, only this one guards against the panel returning no selection at all.
   */
  protected boolean isBlockAcrossCycleSelected() {
    if (getGraphPanel().getSelection() != null) {
      return getGraphPanel().getSelection().isBlockAcrossCycleSelected();
    }
    return false;
  }

  /**
   * Returns null when the selection holds no structure, which both callers turn into false.
   */
  private Node getBeginOfSelectedStructure() {
    ISelection selection = getGraphPanel().getSelection();
    Block block = selection.getStructure();
    if (block == null) {
      return null;
    }
    return block.getBegin();
  }
}
