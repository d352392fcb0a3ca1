/*
 * Block that also records the BranchBegin it lies within; toString adds " in " and that begin node
 * to the Block's own text.
 */
package com.garravan.keplast.odc.model.graph;

/**
 * A definition of a item block.
 * 
 */
public class BlockAndBranch extends Block
{
    private final BranchBegin branchBegin;

    public BlockAndBranch(Node begin, Node end, BranchBegin branchBegin)
    {
        super(begin, end);
        this.branchBegin = branchBegin;
    }

    public BranchBegin getBranchBegin()
    {
        return branchBegin;
    }

    public String toString()
    {
        // String.valueOf turns a null from Block.toString into "null", where passing null straight
        // to the StringBuffer constructor would throw.
        return new StringBuffer(String.valueOf(super.toString()))
                .append(" in ")
                .append(branchBegin)
                .toString();
    }
}
