/*
 * Draws a part that stands for several overlapping nodes, marks its top-right corner with the
 * number of nodes it holds and, on request, lists them in a popup menu. paint and overpaintPart
 * both read the count from the OverlayNode model, and showPartSelectionMenu builds one NodeButton
 * per contained node.
 */
package com.garravan.keplast.odc.panels.parts;

import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.parts.IPartSelectionMenu;
import com.garravan.keplast.odc.utils.Fonts;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * NodeOverlayPart.
 */
public class NodeOverlayPart extends NodePart implements IPartSelectionMenu
{
	private ICoreMessageProvider	coreMessageProvider;

	/**
	 * NodeOverlayPart.
	 * 
	 * @param coreMessageProvider
	 * @param model
	 * @param focusBounds
	 */
	public NodeOverlayPart(ICoreMessageProvider coreMessageProvider, OverlayNode model, Rectangle focusBounds)
	{
		super(model, focusBounds);
		setFont(Fonts.FONT_11);
		this.coreMessageProvider = coreMessageProvider;
	}
	
	public void paint(Graphics gc)
	{
		super.paint(gc);

		// Only the width is used, since the badge is drawn in local coordinates; width 60 gives a
		// 14-pixel square covering x 46 to 59 at the top.
		Rectangle bounds = getBounds();
		
		gc.setColor(IColors.SELECTION_OVERLAY_PART_BACKGROUND);
		gc.fillRect(bounds.width - 14, 0, 14, 14);
		
		gc.setColor(IColors.SELECTION_OVERLAY_PART_TRIANGLE);
		gc.fillPolygon(new int[] { bounds.width - 14, bounds.width, bounds.width }, new int[] { 0, 10, 0 }, 3);
		
		gc.setColor(IColors.SELECTION_OVERLAY_PART_FONT);
		gc.drawString("" + ((OverlayNode)getModel()).getNodesCount(), bounds.width - 8, 10);
		
		paintAttachment(gc);
	}

	/*
	 * @see com.garravan.keplast.odc.parts.Part#overpaintPart(java.awt.Graphics)
	 */
	public void overpaintPart(Graphics gc)
	{
		Rectangle bounds = getBounds();
		// Reducing the width by one makes it the last pixel column; width 50 puts the triangle's
		// right edge at x 49 and its left tip at x 33.
		bounds.width--;

		gc.setColor(IColors.NODE_OVERLAY_PART_BACKGROUND);
		gc.fillPolygon(new int[] { bounds.width - 16, bounds.width, bounds.width }, new int[] { 1, 8, 1 }, 3);

		gc.setColor(IColors.NODE_OVERLAY_PART_FOREGROUND);
		gc.setFont(getFont());
		gc.drawString("" + ((OverlayNode)getModel()).getNodesCount(), bounds.width - 7, 10);
	}
	
	/*
	 * @see com.garravan.keplast.odc.parts.IPartSelectionMenu#showPartSelectionMenu()
	 */
	public boolean showPartSelectionMenu()
	{
		KvPopupMenu menu = new KvPopupMenu(true, true);
		menu.setBackground(IColors.DEFAULT_BACKGROUND_COLOR);

		for (int i = 0; i < ((OverlayNode)getModel()).getNodesCount(); i++)
		{
			try
			{
				// getParent is passed so each button can find its part and selection state in the
				// container. If a button fails to build, its stack trace is printed and that node
				// is skipped.
				menu.addMenuItem(new NodeButton(
						coreMessageProvider, 
						(Node)((OverlayNode)getModel()).getNodes().elementAt(i),
						getParent()));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		menu.show(NodeOverlayPart.this);
		return true;
	}
}
