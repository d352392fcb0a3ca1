/*
 * Lower half of a branch begin split across a loop boundary, linked at construction to its top
 * half. It answers the loop and top queries by delegating to that top half.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.IControlAction;

public class BranchBeginAcrossLoopBottom extends BranchBegin
{
    private final BranchBeginAcrossLoopTop top;

    public BranchBeginAcrossLoopBottom(Graph graph, int id, IControlAction action, BranchBeginAcrossLoopTop top)
    {
        super(graph, id, action);
        this.top = top;
    }

    /**
     * Delegating to the top keeps both halves reporting the same loop.
     */
    public BranchBegin getLoopForBranchAcrossLoop()
    {
        return getBranchBeginAcrossLoopTop().getLoopForBranchAcrossLoop();
    }

    public boolean isBranchBeginAcrossLoopBottom()
    {
        return true;
    }

    public BranchBegin getBranchBeginAcrossLoopTop()
    {
        return top;
    }
}
