package com.garravan.keplast.odc.parts;

import java.awt.Container;

/** See e.g. Part. This is a "light weight component" which is
 * painted inside a lightweight parent container. Most methods here are similar
 * to the Component class.
 *
 */
public interface ILightweightComponent
{
    /**
     * The container that actually paints this component; repaints are forwarded to it when set.
     */
    public void setLightweightParent(Container comp);
    public Container getLightweightParent();

    /**
     * Coordinates are relative to the lightweight parent, not to the screen.
     */
    public int getX();
    public int getY();
    public int getWidth();
    public int getHeight();

    public boolean isVisible();

    public boolean isShowing();

    /**
     * Same as the one in Component.
     */
    public void repaint(long tm, int x, int y, int width, int height);
}
