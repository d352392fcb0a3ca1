/*
 * Gives actions bound to one graph panel shortcuts to its graph, node factory, command stack,
 * selection and handler, plus a default enable rule based on whether the graph can be edited.
 * Subclasses implement run and often override isEnabled; name and icon default to null, and
 * ContextMenu treats a null icon name as no icon.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.commands.ICommandStack;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.INodeFactory;
import com.garravan.keplast.odc.model.graph.selection.ISelection;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.IHandler;

public abstract class GraphPanelAction implements IAction
{
    private IGraphPanel panel;

    public GraphPanelAction(IGraphPanel graphPanel)
    {
        this.panel = graphPanel;
    }

    protected IGraphPanel getGraphPanel()
    {
        return this.panel;
    }

    protected Graph getGraph()
    {
        return getGraphPanel().getGraph();
    }

    /**
     * Throws NullPointerException when the panel currently has no graph.
     */
    protected INodeFactory getNodeFactory()
    {
        return getGraph().getNodeFactory();
    }

    protected ICommandStack getCommandStack()
    {
        return this.panel.getCommandStack();
    }

    protected ISelection getSelection()
    {
        return this.panel.getSelection();
    }

    protected void setHandler(IHandler handler)
    {
        this.panel.setHandler(handler);
    }

    public String getName()
    {
        return null;
    }

    public String getIconName()
    {
        return null;
    }

    public boolean isEnabled()
    {
        return canEditGraph();
    }

    /**
     * Editing needs at least one aggregate and a graph that exists and is not read-only; a null or
     * empty aggregate array disables the action before the graph is looked up.
     */
    protected boolean canEditGraph()
    {
        Aggregate[] aggregates = getGraphPanel().getAggregates();
        if (aggregates == null || aggregates.length == 0)
        {
            return false;
        }
        Graph graph = getGraph();
        if (graph == null || graph.isReadOnly())
        {
            return false;
        }
        return true;
    }

    public abstract void run();
}
