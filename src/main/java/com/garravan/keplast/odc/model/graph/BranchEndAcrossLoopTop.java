/*
 * Branch end closing a BranchBeginAcrossLoopTop, which the constructor requires as its begin.
 */
package com.garravan.keplast.odc.model.graph;

public class BranchEndAcrossLoopTop extends BranchEnd
{
    public BranchEndAcrossLoopTop(Graph graph, int id, BranchBeginAcrossLoopTop begin)
    {
        super(graph, id, begin);
    }

    public boolean isBranchEndAcrossLoopTop()
    {
        return true;
    }
}
