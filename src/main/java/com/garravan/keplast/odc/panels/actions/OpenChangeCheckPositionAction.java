/*
 * Opens a dialog for editing the check positions of the first selected node. A
 * CheckPositionNodeSelector finds the candidate nodes for that node, and the action is enabled
 * only when that set is non-empty. In panel mode 1 the candidates go to the dialog, and a node
 * with no check positions and exactly one candidate is given a default position for it; in other
 * modes the dialog gets no candidates and true as its last argument.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.model.graph.CheckPosition;
import com.garravan.keplast.odc.model.graph.CheckPositionNodeSelector;
import com.garravan.keplast.odc.model.graph.CheckPositionSet;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.ProvideConditionNode;
import com.garravan.keplast.odc.model.graph.selection.ISelection;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.dialogs.ChangeCheckPositionDialog;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.utils.Set;

public class OpenChangeCheckPositionAction extends GraphPanelAction
{
    private CheckPositionNodeSelector selectorCheckCond = new CheckPositionNodeSelector();

    public OpenChangeCheckPositionAction(IGraphPanel graphPanel)
    {
        super(graphPanel);
    }

    public boolean isEnabled()
    {
        ISelection selection = this.getGraphPanel().getSelection();
        boolean enabled = false;
        // Unlike the start-condition action, any selection size above zero is accepted and only
        // the first node is examined.
        if (selection.size() > 0)
        {
            enabled = selectorCheckCond.getNodes(selection.getNodes()[0]).size() > 0;
        }
        return enabled;
    }

    /**
     * Expects a non-empty selection, as isEnabled ensures, since the first selected node is read
     * without a check.
     */
    public void run()
    {
        HandlerSupport.clearHandler(this.getGraphPanel());
        Node node = this.getGraphPanel().getSelection().getNodes()[0];
        // Stays null outside mode 1, and that null is what makes the dialog's last argument true.
        Set selectableNodes = null;
        CheckPositionSet checkpositions = node.getCheckPositions();
        if (this.getGraphPanel().getMode() == 1)
        {
            selectableNodes = selectorCheckCond.getNodes(node);
            if (checkpositions == null)
            {
                // When the node has no set, a new empty one is made here so a default can be added
                // and handed to the dialog.
                checkpositions = new CheckPositionSet();
            }
            if (checkpositions.size() == 0 && selectableNodes.size() == 1)
            {
                checkpositions.add(CheckPosition
                    .createDefaultFor((ProvideConditionNode)selectableNodes.elements().nextElement()));
            }
        }
        ChangeCheckPositionDialog dialog =
            new ChangeCheckPositionDialog(this.getGraphPanel(), node, checkpositions, selectableNodes,
                selectableNodes == null);
        dialog.showDialog();
    }
}
