package com.garravan.keplast.odc.panels;

/**
 * Holds valid values for setting the branch coloring mode.
 */
public interface IBranchColoringMode
{
    /**
     * Deactivate branch coloring.
     */
    int NONE = 0;
    
    /**
     * Highlight parallel blocks the cubes belong to.
     */
    int ENTIRE_PARALLEL_BLOCK = 1;
    
    /**
     * Highlight branch (limited by first upward split) the 
     * cube belongs to.
     */
    int EACH_BRANCH = 2;
}
