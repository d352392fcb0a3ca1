/*
 * A menu entry for an Aggregate, drawn as an action block with a fixed image, color and width and
 * no label.
 */
package com.garravan.keplast.odc.panels.flow.parts;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.parts.Part;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class MenuAggregatePart extends Part
{
    private final Image image;
    private final Color color;
    private final int width;

    public MenuAggregatePart(Aggregate model, Image image, Color color, int width, Rectangle selectBounds)
    {
        super(model, selectBounds);
        setOverpaintInsets(IFlowGraphPartConstants.ACTION_OVERPAINT_INSETS);
        this.image = image;
        this.color = color;
        this.width = width;
    }


    @Override
    public void paint (Graphics g)
    {
        super.paint(g);
        // Since the image, color and width never change, each paint draws the same block within
        // the current bounds.
        ActionPart.drawAction(g, image, 1, color, width, getBounds(), this);
    }

}
