/*
 * Wraps the selected regular block in a new group built from the core model's group action.
 * isEnabled requires the base edit checks, a regular block selection that is neither nested in a
 * group nor contains a group or read-only node, and a group action that still has an unused child
 * action. run builds the group block, links it around the selection through a compound command,
 * appends the marking of the child action as used, and passes the result to an add-node properties
 * dialog.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.commands.CompoundCommand;
import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.core.Action;
import com.garravan.keplast.odc.model.core.IGroupAction;
import com.garravan.keplast.odc.model.core.IParentAction;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.Status;
import com.garravan.keplast.odc.model.graph.selection.ISelection;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.EncloseInGroupCommand;
import com.garravan.keplast.odc.panels.commands.SetChildActionUsed;
import com.garravan.keplast.odc.panels.properties.AddNodePropertiesDialog;

public class DefineGroupAction extends GraphPanelAction
{
    public DefineGroupAction(IGraphPanel graphPanel)
    {
        super(graphPanel);
    }

    public boolean isEnabled()
    {
        if (!super.isEnabled())
        {
            return false;
        }
        ISelection selection = this.getGraphPanel().getSelection();
        if (!selection.isRegularBlockSelected() ||
            selection.isNestedInsideGroup() ||
            selection.containsGroup() ||
            selection.containsReadOnlyNode())
        {
            return false;
        }
        IGroupAction groupAction = this.getGroupAction();
        if (groupAction == null)
        {
            return false;
        }
        // A group action that is not a parent action is treated as a configuration error, not as a
        // disabled state.
        if (!(groupAction instanceof IParentAction))
        {
            throw new IllegalStateException("The group action must be an instantiable action!");
        }
        return Action.hasUnusedChildAction((IParentAction)groupAction);
    }

    public void run()
    {
        // run repeats none of the enable checks; it relies on isEnabled having been true, so that
        // a group action and a regular block exist.
        IGroupAction groupAction = this.getGroupAction();
        Block block = this.getGraphPanel().getSelection().getRegularBlock();

        Status status = new Status();
        Block group = getGraph().getNodeFactory().createBlockAndResetPropertiesFor(groupAction, status);
        // The new group's begin and end links are emptied before the enclose command wires the
        // group around the selected block.
        group.getBegin().getSuccessors().removeAllElements();
        group.getEnd().getPredecessors().removeAllElements();
        CompoundCommand compoundCommand = new CompoundCommand();
        compoundCommand.addCommand(new EncloseInGroupCommand((GroupBegin)group.getBegin(), block));
        // The command returned by append, not compoundCommand itself, is the one handed to the
        // dialog.
        ICommand command = SetChildActionUsed.append(compoundCommand, group.getBegin(), true);
        AddNodePropertiesDialog dialog =
            new AddNodePropertiesDialog(this.getGraphPanel(), group.getBegin(), null, command);
        dialog.showDialog();
    }

    private IGroupAction getGroupAction()
    {
        return this.getGraphPanel().getCoreModel().getGroupAction();
    }
}
