/*
 * Branch end closing a BranchBeginAcrossLoopBottom; the constructor only accepts that type as its
 * begin.
 */
package com.garravan.keplast.odc.model.graph;

public class BranchEndAcrossLoopBottom extends BranchEnd
{
    public BranchEndAcrossLoopBottom(Graph graph, int id, BranchBeginAcrossLoopBottom begin)
    {
        super(graph, id, begin);
    }

    public boolean isBranchEndAcrossLoopBottom()
    {
        return true;
    }
}
