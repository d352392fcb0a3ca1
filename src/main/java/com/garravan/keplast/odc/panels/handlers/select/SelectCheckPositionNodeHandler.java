/*
 * Handles the user's pick of a node while a check position is being chosen. A picked
 * condition-providing node that has no check position yet gets a default one, added to the set
 * passed in by the caller. The check-position dialog then opens on that same set.
 */
package com.garravan.keplast.odc.panels.handlers.select;

import com.garravan.keplast.odc.model.graph.CheckPosition;
import com.garravan.keplast.odc.model.graph.CheckPositionSet;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.ProvideConditionNode;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.dialogs.ChangeCheckPositionDialog;
import com.garravan.keplast.odc.utils.Set;

public class SelectCheckPositionNodeHandler extends SelectNodeHandler
{
  private CheckPositionSet checkPositions;
  
  public SelectCheckPositionNodeHandler(IGraphPanel graphPanel, Node node, CheckPositionSet checkPositions,
      Set selectableNodes)
  {
    super(graphPanel, node, selectableNodes);
    this.checkPositions = checkPositions;
  }
  
  protected void nodeSelected(Object model)
  {
    if (model instanceof ProvideConditionNode)
    {
      ProvideConditionNode node = (ProvideConditionNode)model;
      // Only adds when no condition exists for this node, so picking the same node again keeps its
      // current settings and adds no duplicate entry.
      if (checkPositions.hasConditionWithNode(node) == false)
      {
        checkPositions.add(CheckPosition.createDefaultFor(node));
      }
    }
    
    // Any other picked model skips the step above and reaches the dialog with the set unchanged.
    ChangeCheckPositionDialog dialog;
    dialog = new ChangeCheckPositionDialog(getGraphPanel(), getNode(), checkPositions, getSelectableNodes(), false);
    dialog.showDialog();
  }
}
