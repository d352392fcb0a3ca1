/*
 * Upper half of a branch begin split across a loop boundary, holding the loop it crosses and a
 * link to its bottom half.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.IControlAction;

public class BranchBeginAcrossLoopTop extends BranchBegin
{
    private final BranchBegin loop;
    /**
     * Null until setBottom is called, so getBrachBeginAcrossLoopBottom returns null before the
     * pair is linked.
     */
    private BranchBeginAcrossLoopBottom bottom;

    public BranchBeginAcrossLoopTop(Graph graph, int id, IControlAction action, BranchBegin loop)
    {
        super(graph, id, action);
        this.loop = loop;
    }

    public BranchBegin getLoopForBranchAcrossLoop()
    {
        return loop;
    }

    public void setBottom(BranchBeginAcrossLoopBottom bottom)
    {
        this.bottom = bottom;
    }

    /**
     * Overrides the base getter, which always returns null.
     */
    public BranchBegin getBrachBeginAcrossLoopBottom()
    {
        return bottom;
    }

    public boolean isBranchBeginAcrossLoopTop()
    {
        return true;
    }
}
