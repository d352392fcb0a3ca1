/*
 * Starts a move by installing a new move handler, enabled only for a non-empty selection without
 * read-only nodes that is either an entire branch or exactly one block.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.model.graph.selection.ISelection;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.handlers.move.MoveHandler;

public class BeginMoveAction extends GraphPanelAction
{
    public BeginMoveAction(IGraphPanel graphPanel)
    {
        super(graphPanel);
    }

    /**
     * Replaces the base check instead of extending it, so the aggregate and read-only graph tests
     * are not applied; the tests run in order and the first match decides.
     */
    public boolean isEnabled()
    {
        ISelection selection = getSelection();
        if (selection.isEmpty())
        {
            return false;
        }
        if (selection.containsReadOnlyNode())
        {
            return false;
        }
        if (selection.isEntireBranchSelected())
        {
            return true;
        }
        if (selection.hasBlocks() && selection.getBlocks().length == 1)
        {
            return true;
        }
        return false;
    }

    public void run()
    {
        setHandler(new MoveHandler(getGraphPanel()));
    }
}
