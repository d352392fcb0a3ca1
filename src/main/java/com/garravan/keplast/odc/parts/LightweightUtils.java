package com.garravan.keplast.odc.parts;

import java.awt.Container;

/** Utility methods which operate on the ILightweightComponent components
 *
 */
public class LightweightUtils
{
    /** Do the repaint() method here. Should really ONLY BE USED
     * by the components themselves !!!
     */
    public static void repaint(ILightweightComponent component, long tm, int x, int y, int width, int height)
    {
        Container lightweightParent = component.getLightweightParent();

        // you never know, if someone tries to abuse this method ...
        int px = component.getX() + (x < 0 ? 0 : x);
        // Negative offsets are clamped to 0 and added to the component position, so x = -5 on a
        // part at 20 repaints from parent x 20.
        int py = component.getY() + (y < 0 ? 0 : y);
        // Width and height are capped at the component size, but not reduced by the offset, so the
        // region can still extend past the right or bottom edge.
        int pwidth = width > component.getWidth() ? component.getWidth() : width;
        int pheight = height > component.getHeight() ? component.getHeight() : height;
        
        lightweightParent.repaint(tm, px, py, pwidth, pheight);
    }
    
    /** A duplicate from the Component returns if it is seen on screen
     */
    public static boolean isShowing(ILightweightComponent component)
    {
        // Visible only if both the parent is showing and this component is visible; the parent
        // must not be null.
        if (component.getLightweightParent().isShowing() && component.isVisible())
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
