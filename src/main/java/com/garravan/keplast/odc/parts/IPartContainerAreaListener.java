package com.garravan.keplast.odc.parts;

/** Use this listener to get notified from a PartContainer when
 * an area in the panel has been marked with KEPlast style selection
 * (drag with left button pressed)
 *
 */
public interface IPartContainerAreaListener
{
    /**
     * Coordinates describe the dragged rectangle in the container's panel.
     */
    public void areaChosen(int x, int y, int width, int height);
}
