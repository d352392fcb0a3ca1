/*
 * Node that closes a branch block opened by a fixed BranchBegin. It carries no action or aggregate
 * of its own. Its block kind, across-loop loop and main-loop status are all read through that
 * begin node, so both ends of a block always agree. Parallel ends are hidden, and main-loop ends
 * are read-only.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IControlAction;

public class BranchEnd extends Node
{
    private BranchBegin begin;

    public BranchEnd(Graph graph, int id, BranchBegin begin)
    {
        super(graph, id);
        this.begin = begin;
    }

    public BranchBegin getBranchBegin()
    {
        return begin;
    }

    public boolean accept(INodeVisitor visitor) throws Exception
    {
        return visitor.visit(this);
    }

    public boolean isParallelBlockEnd()
    {
        if (getBlockKind() == BlockKind.PARALLEL)
            return true;
        return false;
    }

    public boolean isConditionEnd()
    {
        if (getBlockKind() == BlockKind.CONDITION)
            return true;
        return false;
    }

    public boolean isLoopEnd()
    {
        if (getBlockKind() == BlockKind.LOOP)
            return true;
        return false;
    }

    /**
     * Reads the begin's action directly; a parallel block has no action, so this gives false.
     */
    public boolean isMainLoopEnd()
    {
        IControlAction action = begin.getControlAction();
        if (action == null)
            return false;
        return action.isMainLoop();
    }

    public boolean isHidden()
    {
        if (isParallelBlockEnd())
            return true;
        return false;
    }

    public boolean isReadOnly()
    {
        return isMainLoopEnd();
    }

    /**
     * Delegating keeps the end's kind equal to its begin's, so isLoopEnd and the other tests
     * mirror the begin node.
     */
    public BlockKind getBlockKind()
    {
        return getBranchBegin().getBlockKind();
    }
    
    public BranchBegin getLoopForBranchAcrossLoop()
    {
        return getBranchBegin().getLoopForBranchAcrossLoop();
    }

    /**
     * Returns null; only the begin node exposes the block's control action.
     */
    public IAction getAction()
    {
        return null;
    }

    public Aggregate getAggregate()
    {
        return null;
    }
}
