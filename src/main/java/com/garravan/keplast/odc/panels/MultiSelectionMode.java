package com.garravan.keplast.odc.panels;

/**
 * helper-class for multi-selection mode.
 */
public final class MultiSelectionMode
{
    /**
     * normal multi-selection mode.
     */
    public static final MultiSelectionMode NORMAL = new MultiSelectionMode("NORMAL");

    /**
     * opposite of normal multi-selection mode: holding the shift-key while pressing
     * a mouse key causes the opposite state of an aggregate to be set.
     */
    public static final MultiSelectionMode REVERSE = new MultiSelectionMode("REVERSE");

    /**
     * Creates a new MultiSelectionMode.
     *
     * @param mode which mode
     */
    MultiSelectionMode(final String mode)
    {
        // The constructor is package-private, so outside this package NORMAL and REVERSE are the
        // only instances.
        this.mode = mode;
    }

    /* (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Returns the name given at creation, e.g. "REVERSE".
        return this.mode;
    }

    private String mode;
}
