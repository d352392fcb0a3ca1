/*
 * A menu entry that draws an action block through ActionPart.drawAction, using an optional label
 * plus an image, color and width fixed at construction. It uses the same overpaint insets as
 * action parts.
 */
package com.garravan.keplast.odc.panels.flow.parts;

import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.parts.Part;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class MenuActionPart extends Part
{
    private final String label;
    private final Image image;
    private final Color color;
    private final int width;

    public MenuActionPart(IAction action, Image image, Color color, int width, Rectangle selectBounds)
    {
        // Entries built without a label pass null, which reaches drawAction unchanged.
        this (action, null, image, color, width, selectBounds);
    }


    public MenuActionPart(IAction action, String label, Image image, Color color, int width, Rectangle selectBounds)
    {
        super(action, selectBounds);
        setOverpaintInsets(IFlowGraphPartConstants.ACTION_OVERPAINT_INSETS);
        this.label = label;
        this.image = image;
        this.color = color;
        this.width = width;
    }


    public void paint (Graphics g)
    {
        super.paint(g);
        ActionPart.drawAction(g, label, image, color, width, getBounds(), this);
    }
}
