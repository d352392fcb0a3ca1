package com.garravan.keplast.odc.parts;

/** Clients who want to provide the PartContainer with additional
 * information about if a part should be overpainted by the component can
 * implement the interface below and register it with the PartContainer.
 */
public interface IPartContainerOverpaintProvider
{
    /** Return false if the PartContainer should NOT overpaint the given part.
     * It will otherwise do its job.
     */
    public boolean canOverpaint(IPart part);
}
