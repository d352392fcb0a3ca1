/*
 * Handles the user's pick of a node while a start condition is being chosen. It keeps the edited
 * condition in a field, rebinds it to a default for a newly picked condition-providing node, and
 * then opens the start-condition dialog for the edited node.
 */
package com.garravan.keplast.odc.panels.handlers.select;

import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.ProvideConditionNode;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.dialogs.ChangeStartConditionDialog;
import com.garravan.keplast.odc.utils.Set;

public class SelectStartConditionNodeHandler extends SelectNodeHandler
{
  private StartCondition condition;
  
  public SelectStartConditionNodeHandler(IGraphPanel graphPanel, Node node, StartCondition condition, 
      Set selectableNodes)
  {
    super(graphPanel, node, selectableNodes);
    this.condition = condition;
  }
  
  protected void nodeSelected(Object model)
  {
    if (model instanceof ProvideConditionNode)
    {
      ProvideConditionNode node = (ProvideConditionNode)model;
      // Identity comparison: a condition already bound to this very node object keeps its
      // settings. A null condition or one bound to another node is replaced by a default.
      if ((condition == null) || (condition.getNode() != node))
      {
        condition = StartCondition.createDefaultFor(node);
      }
    }
    
    ChangeStartConditionDialog dialog;
    // The edited node serves as both begin and end of the block handed to the dialog.
    Block block = new Block(getNode(), getNode());
    dialog = new ChangeStartConditionDialog(getGraphPanel(), block, condition, getSelectableNodes());
    dialog.showDialog();
  }
}
