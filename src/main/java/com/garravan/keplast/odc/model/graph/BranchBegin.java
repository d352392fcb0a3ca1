/*
 * Node that opens a branch block and is paired with a BranchEnd through setBranchEnd after
 * construction. Its block kind, label, icon and read-only state all come from an optional control
 * action. With no action the block is parallel and hidden, and has an empty label and a null icon.
 * The across-loop getters return null here and are overridden by the top and bottom subclasses.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.ControlKind;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IControlAction;

public class BranchBegin extends Node
{
    private BranchEnd end;
    private IControlAction action;

    public BranchBegin(Graph graph, int id, IControlAction action)
    {
        super(graph, id);
        this.action = action;
    }

    public void setControlAction(IControlAction action)
    {
        this.action = action;
    }

    public IControlAction getControlAction()
    {
        return action;
    }

    /**
     * No action gives PARALLEL, a CONDITION control kind gives CONDITION, and every other control
     * kind falls through to LOOP; the is...Begin tests below all rely on this.
     */
    public BlockKind getBlockKind()
    {
        if (action == null)
            return BlockKind.PARALLEL;
        if (action.getControlKind() == ControlKind.CONDITION)
            return BlockKind.CONDITION;
        else
            return BlockKind.LOOP;
    }

    /**
     * Parallel blocks have no action, so they get an empty label rather than null.
     */
    public String getLabel()
    {
        if (action == null)
            return "";
        return action.getLabel();
    }

    public String getIcon()
    {
        if (action == null)
            return null;
        return action.getIcon();
    }

    public BranchEnd getBranchEnd()
    {
        return end;
    }

    /**
     * Null for ordinary branch begins; subclasses that cross a loop boundary return their loop.
     */
    public BranchBegin getLoopForBranchAcrossLoop()
    {
        return null;
    }

    public BranchBegin getBranchBeginAcrossLoopTop()
    {
        return null;
    }

    public BranchBegin getBrachBeginAcrossLoopBottom()
    {
        return null;
    }

    public void setBranchEnd(BranchEnd end)
    {
        this.end = end;
    }

    public boolean isParallelBlockBegin()
    {
        if (getBlockKind() == BlockKind.PARALLEL)
            return true;
        return false;
    }

    public boolean isConditionBegin()
    {
        if (getBlockKind() == BlockKind.CONDITION)
            return true;
        return false;
    }

    public boolean isLoopBegin()
    {
        if (getBlockKind() == BlockKind.LOOP)
            return true;
        return false;
    }

    public boolean isMainLoop()
    {
        if (action == null)
            return false;
        return action.isMainLoop();
    }

    /**
     * Only parallel begins are hidden, because the kind test depends solely on the action being
     * absent.
     */
    public boolean isHidden()
    {
        if (isParallelBlockBegin())
            return true;
        return false;
    }

    /**
     * Only a main-loop begin is read-only; a missing action makes isMainLoop false.
     */
    public boolean isReadOnly()
    {
        return isMainLoop();
    }

    public IAction getAction()
    {
        return getControlAction();
    }

    public Aggregate getAggregate()
    {
        return null;
    }

    /**
     * Double dispatch that lets the visitor choose its BranchBegin overload.
     */
    public boolean accept(INodeVisitor visitor) throws Exception
    {
        return visitor.visit(this);
    }
}
