package com.garravan.keplast.odc.model.graph;

/**
 * A branch is a set of all nodes between a branch begin and a branch end. That
 * might be a loop, a conditional or a parallel branch. A branch without a
 * branch begin (and end) is the main branch.
 * 
 */
public class Branch
{
    /**
     * The main branch is the one without a parent; its branch begin is null and its index is 0.
     */
    private int id;
    private int breadth;
    private int branchIndex;
    private Branch parent;
    private BranchBegin branchBegin;
    private int checkPositionCount = 0;

    public Branch(int id, Branch parent, BranchBegin branchBegin, int branchIndex)
    {
        this.id = id;
        this.parent = parent;
        this.branchBegin = branchBegin;
        this.branchIndex = branchIndex;
    }

    public boolean isMainBranch()
    {
        if (parent == null)
            return true;
        return false;
    }

    public int getId()
    {
        return id;
    }

    public Branch getParent()
    {
        return parent;
    }

    public BranchBegin getBranchBegin()
    {
        return branchBegin;
    }

    public int getBranchIndex()
    {
        return branchIndex;
    }

    public void setBreadth(int breadth)
    {
        this.breadth = breadth;
    }

    public int getBreadth()
    {
        return breadth;
    }

    /**
     * Keeps the largest count seen, so calling it once per node leaves the maximum over all nodes
     * of the branch; counts never shrink.
     */
    public void setCheckPositionsCountMax(int count)
    {
        checkPositionCount = Math.max(checkPositionCount, count);
    }

    public int checkPositionsCountMax()
    {
        return checkPositionCount;
    }
}
