/*
 * Opens a dialog for the start condition of a single selected node, enabled only when exactly one
 * node is selected and a StartConditionNodeSelector finds at least one candidate node. In panel
 * mode 1 the candidates go to the dialog and, when the node has no condition and there is exactly
 * one candidate, a default condition for that candidate is proposed; in other modes the candidate
 * set passed is null.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.ProvideConditionNode;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.model.graph.StartConditionNodeSelector;
import com.garravan.keplast.odc.model.graph.selection.ISelection;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.dialogs.ChangeStartConditionDialog;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.utils.Set;

public class OpenChangeStartConditionAction extends GraphPanelAction
{
    private StartConditionNodeSelector selectorSartCond = new StartConditionNodeSelector();

    public OpenChangeStartConditionAction(IGraphPanel graphPanel)
    {
        super(graphPanel);
    }

    public boolean isEnabled()
    {
        ISelection selection = this.getGraphPanel().getSelection();
        boolean enabled = false;
        if (selection.size() == 1)
        {
            enabled = selectorSartCond.getNodes(selection.getNodes()[0]).size() > 0;
        }
        return enabled;
    }

    public void run()
    {
        HandlerSupport.clearHandler(this.getGraphPanel());
        Node node = this.getGraphPanel().getSelection().getNodes()[0];
        // Stays null outside mode 1, so the dialog then receives no candidates.
        Set selectableNodes = null;
        StartCondition condition = node.getStartCondition();
        if (this.getGraphPanel().getMode() == 1)
        {
            selectableNodes = selectorSartCond.getNodes(node);
            if (condition == null && selectableNodes.size() == 1)
            {
                condition = StartCondition
                    .createDefaultFor((ProvideConditionNode)selectableNodes.elements().nextElement());
            }
        }
        // The dialog takes a Block, so the single node is passed as both arguments of the new
        // Block.
        Block block = new Block(node, node);
        ChangeStartConditionDialog dialog =
            new ChangeStartConditionDialog(this.getGraphPanel(), block, condition, selectableNodes);
        dialog.showDialog();
    }
}
