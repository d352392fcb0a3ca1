/*
 * A menu entry for a category, drawn as an action block at a fixed width.
 */
package com.garravan.keplast.odc.panels.flow.parts;

import com.garravan.keplast.odc.panels.IMenuCategory;
import com.garravan.keplast.odc.parts.Part;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class MenuCategoryPart extends Part
{
    private final int width;

    public MenuCategoryPart(IMenuCategory category, int width, Rectangle selectBounds)
    {
        super (category, selectBounds);
        setOverpaintInsets(IFlowGraphPartConstants.ACTION_OVERPAINT_INSETS);
        this.width = width;
    }


    public void paint (Graphics g)
    {
        super.paint(g);

        // Icon and color are read from the category on every paint rather than stored. The cast
        // relies on the constructor having passed an IMenuCategory to the parent.
        IMenuCategory category = (IMenuCategory) getModel();
        final Image image = category.getIcon();
        final Color color = category.getColor();
        ActionPart.drawAction(g, image, color, width, getBounds(), this);
    }
}
