/*
 * Condition-providing node that wraps one combined plast action and forwards its queries to that
 * action. These queries cover the aggregate, start delay, duration and read-only state. The same
 * action is returned as both the condition action and the general action.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.ICombinedPlastAction;
import com.garravan.keplast.odc.model.core.IProvideConditionAction;

/**
 * A node encapsulating access to a combined plast action.
 * 
 */
public class CombinedPlastNode extends ProvideConditionNode
{
    private ICombinedPlastAction plast;

    public CombinedPlastNode(Graph graph, int id, ICombinedPlastAction plast)
    {
        // The aggregate is read from the action before the field is assigned, so a null action
        // throws here.
        super(graph, id, plast.getAggregate());
        this.plast = plast;
    }

    public ICombinedPlastAction getCombinedPlastAction()
    {
        return plast;
    }

    /**
     * Returns the same object as getCombinedPlastAction, typed for condition-providing callers.
     */
    public IProvideConditionAction getConditionAction()
    {
        return plast;
    }

    public IAction getAction()
    {
        return getCombinedPlastAction();
    }

    public Aggregate getAggregate()
    {
        return plast.getAggregate();
    }

    public int getStartDelay()
    {
        return plast.getStartDelay();
    }

    public int getDuration()
    {
        return plast.getDuration();
    }

    /**
     * Read-only state comes from the action rather than from the node kind.
     */
    public boolean isReadOnly()
    {
        return plast.isReadOnly();
    }

    public boolean accept(INodeVisitor visitor) throws Exception
    {
        return visitor.visit(this);
    }
}
