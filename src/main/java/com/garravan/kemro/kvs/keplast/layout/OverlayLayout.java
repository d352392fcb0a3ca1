/*
 * Gives each child of the target the container's full current size at the origin, so all children
 * overlap exactly and their own preferred or minimum sizes play no part.
 */
package com.garravan.kemro.kvs.keplast.layout;

import java.awt.Component;
import java.awt.Container;

/**
 *
 * Overlay layout that sizes every child component
 * to the full size of the target container.
 *
 */
public class OverlayLayout extends com.garravan.espresso.awt.layout.OverlayLayout
{
    ////////////////////////////////////////////////////////////////////////////
    // constructor                                                            //
    ////////////////////////////////////////////////////////////////////////////
    public OverlayLayout(Container target)
    {
        super(target);
    }

    public void layoutContainer(Container target)
    {
        // The size is read once before the loop, so every child gets the same w by h.
        int w = target.getSize().width;
        int h = target.getSize().height;
        for( int i=0; i<target.getComponentCount(); i++ )
        {
            Component c = target.getComponent(i);
            c.setBounds( 0, 0, w, h );
        }
    }

}
