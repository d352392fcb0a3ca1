package com.garravan.keplast.odc.panels;

/**
 * Holds valid values for setting the path highlighting mode.
 */
public interface IPathHighlightingMode
{
    /**
     * No highlighting.
     */
    int NONE = 0;
    
    /**
     * Highlight active path.
     */
    int ACTIVE_PATH = 1;
    
    /**
     * Highlight critical  path.
     */
    int CRITICAL_PATH = 2;
}
