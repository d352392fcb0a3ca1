/*
 * Builds the tooltip text for one graph node by visiting it. getText clears a shared buffer and
 * hands itself to the node's accept method. Each visit overload passes that node's aggregate and
 * its own kind of action to setText. setText appends one localized line, choosing a read-only
 * message when the action is read-only. Because the buffer is instance state, getText must finish
 * before the same instance is used again.
 */
package com.garravan.keplast.odc.panels.tooltips;

import com.ibm.log4j.Category;
import com.ibm.log4j.Priority;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.utils.IMessageProvider;

/** Builds the tool tip text of a graph node by visiting it.
 */
public class ToolTipTextProvider extends NodeVisitor
{
    private static Category LOG = Category.getInstance(ToolTipTextProvider.class.getName());
    /**
     * Reused across getText calls rather than reallocated, so it always holds the text of the most
     * recent node only.
     */
    private StringBuffer text = new StringBuffer();
    private IMessageProvider messageProvider;
    private ICoreMessageProvider coreMessageProvider;

    public ToolTipTextProvider(IMessageProvider messageProvider,
                               ICoreMessageProvider coreMessageProvider)
    {
        this.messageProvider = messageProvider;
        this.coreMessageProvider = coreMessageProvider;
    }

    public String getText(Node node)
    {
        // Without this reset, each tooltip would begin with the previous node's text.
        text.setLength(0);
        try
        {
            // Dispatches to the visit overload matching the node's runtime type, which fills the
            // buffer.
            node.accept(this);
        }
        catch(Exception ex)
        {
            // Any failure becomes the tooltip text itself, so the caller of getText never sees an
            // exception.
            LOG.log(Priority.ERROR, "ToolTipTextProvider visitor should not throw an exception", ex);
            return ex.toString();
        }
        return text.toString();
    }

    // visitor methods

    public boolean visit(DurationNode node)
        throws Exception
    {
        setText(node.getAggregate(), node.getDurationAction());
        return true;
    }

    public boolean visit(EventNode node)
        throws Exception
    {
        setText(node.getAggregate(), node.getEventAction());
        return true;
    }

    public boolean visit(MovementNode node)
        throws Exception
    {
        setText(node.getAggregate(), node.getMovementAction());
        return true;
    }

    public boolean visit(StartWaitStopNode node)
        throws Exception
    {
        setText(node.getAggregate(), node.getStartWaitStopAction());
        return true;
    }

    public boolean visit(ShakeNode node)
        throws Exception
    {
        setText(node.getAggregate(), node.getShakeAction());
        return true;
    }

    public boolean visit(CombinedPlastNode node)
        throws Exception
    {
        setText(node.getAggregate(), node.getCombinedPlastAction());
        return true;
    }

    public boolean visit(MoveAndDurationNode node)
        throws Exception
    {
        setText(node.getAggregate(), node.getMoveAndDurationAction());
        return true;
    }
    
    private void setText(Aggregate aggregate, IAction action)
    {
        // Both names are resolved before branching because either message key takes them as its
        // two arguments, aggregate first.
        String aggregateName = coreMessageProvider.getAggregateName(aggregate);
        String actionName = coreMessageProvider.getActionName(action);
	// Read-only actions get their own message key, so the tooltip can tell them apart from
	// editable ones.
	if (action.isReadOnly())
	{
	    text.append(messageProvider.getString("ToolTip.ActionReadOnly",
						  aggregateName, actionName));
	}
	else
	{
	    text.append(messageProvider.getString("ToolTip.Action",
						  aggregateName, actionName));
	}
    }

    // helper methods

    public void appendText(String append)
    {
        // Text added outside a getText call is cleared by the next getText call.
        text.append(append);
    }

    public IMessageProvider getMessageProvider()
    {
        return messageProvider;
    }

    public ICoreMessageProvider getCoreMessageProvider()
    {
        return coreMessageProvider;
    }
}
