package com.garravan.keplast.odc.parts;

/** Clients who would want a selection popup menu for their parts which are hosted
 * in a PartContainer, can implement this interface and set it as part.
 *
 */
public interface IPartSelectionMenu
{
    /** Open the part selection menu on the current selection.
    * @return false if an error occurs on the part selection menu handling
    *  (normally should return true - if event has been handled)
    */
    public boolean showPartSelectionMenu();
}
