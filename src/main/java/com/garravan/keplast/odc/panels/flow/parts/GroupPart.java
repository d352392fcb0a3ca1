/*
 * Draws a group node in one of two forms, chosen on every paint by isMinimized. Expanded, only a
 * border is drawn in the part's bounds. Collapsed, it is drawn as an action block with the group
 * name and icon taken from the GroupBegin model, plus an optional active-time label.
 */
package com.garravan.keplast.odc.panels.flow.parts;

import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.io.GroupIconList;
import com.garravan.keplast.odc.panels.parts.NodePart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class GroupPart extends NodePart
{
    private final Color color;
    private final int width;
    private final int labelHeight;


    public GroupPart(GroupBegin model, Color color, int width, Rectangle selectBounds, int labelHeight)
    {
        super (model, selectBounds);
        this.color = color;
        this.width = width;
        this.labelHeight = labelHeight;

        setBounds(selectBounds);
        setOverpaintInsets(IFlowGraphPartConstants.GROUP_OVERPAINT_INSETS);
    }


    private GroupBegin getGroupBegin()
    {
        return (GroupBegin) getModel();
    }

    public void paint (Graphics g)
    {
        if (isMinimized()) {
            paintCollapsedPart(g);
        }
        else {
            paintExpandedPart(g);
        }
    }

    private void paintExpandedPart(Graphics g)
    {
        Rectangle b = getBounds();
        // The border gets the flow-action look only when the step state is exactly 2; any other
        // state draws the plain border.
        final boolean flowAction = getActionStepState() == 2;
        ActionPart.drawBorder(g, flowAction, color, width, b);
    }

    private void paintCollapsedPart(Graphics g)
    {
        // The inherited painting runs before the block, so the block is drawn on top of it.
        super.paint(g);

        GroupBegin groupBegin = getGroupBegin();
        String name = groupBegin.getGroupAction().getGroupName();
        Image image = getImage();
        ActionPart.drawAction(g, name, image, 0, getActionStepState(), color, width,
                              ActionPart.getBlockBounds(getBounds(), labelHeight), this);

        // A labelHeight of zero or less means no label row was reserved, so the active time is not
        // drawn.
        if (labelHeight > 0) {
            String activeTimeText = ActionPart.getFormattedTime(getActiveTime());
            ActionPart.drawLabel(g, activeTimeText, labelHeight, getBounds());
        }
    }

    private Image getImage()
    {
        GroupBegin model = getGroupBegin();
        String icon = model.getGroupAction().getGroupIcon();
        // A null or empty icon name gives a null image without looking anything up in the
        // GroupIconList singleton.
        if (icon == null || icon.length() == 0) {
            return null;
        }
        return GroupIconList.getInstance().getImage(icon);
    }

}
