package com.garravan.keplast.odc.panels;

/**
 * helper-class for selection-mode.
 */
public final class SelectionMode
{
    /**
     * selection-mode with at most one selected part.
     */
    public static final SelectionMode SINGLE = new SelectionMode("SINGLE");

    /**
     * selection-mode with at least zero selected parts.
     */
    public static final SelectionMode MULTI = new SelectionMode("MULTI");

    /**
     * creates a new SelectionMode.
     * 
     * @param mode which mode
     */
    SelectionMode(String mode)
    {
        // Package-private constructor: outside this package SINGLE and MULTI are the only
        // instances.
        this.mode = mode;
    }

    /* (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Returns the creation name, e.g. "MULTI".
        return this.mode;
    }

    private String mode;
}
