package com.garravan.keplast.odc.parts;

/**
 * Fired after the selection set of the container has changed.
 */
public interface IPartContainerSelectionListener
{
    /** Informs the listener that the selection has changed.
     */
    public void selectionChanged(PartContainer container);
}
