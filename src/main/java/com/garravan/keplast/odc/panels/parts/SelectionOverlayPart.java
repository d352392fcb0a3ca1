/*
 * Represents a selection that covers one or more graph nodes and, on request, shows a popup menu
 * with one button per covered node. The overlay constructor keeps a synthetic OverlayNode as the
 * model together with the given node vector, while the single-node constructor wraps its node in a
 * new vector. Both paint methods draw a red frame with the node count only when the overlay-bounds
 * debug flag is set.
 */
package com.garravan.keplast.odc.panels.parts;

import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.parts.IPartSelectionMenu;
import com.garravan.keplast.odc.utils.Fonts;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class SelectionOverlayPart extends NodePart implements IPartSelectionMenu
{
	private static boolean DEBUG = ODCEditorConfiguration.DEBUG_SHOW_OVERLAY_BOUNDS;
	
	/**
	 * Nodes covered by the overlay. Entries may themselves be OverlayNodes, which the menu expands
	 * into their own nodes.
	 */
	protected Vector nodes = null;
	
	/**
	 * Set only by the overlay constructor. When it is null, getModel falls back to the node passed
	 * to the superclass.
	 */
	private OverlayNode model = null;
	private ICoreMessageProvider coreMessageProvider;

	public SelectionOverlayPart(ICoreMessageProvider coreMessageProvider, Vector nodesOverlay, java.awt.Rectangle selectionBounds)
	{
		super(null, selectionBounds);
		setFont(Fonts.FONT_11);
		nodes = nodesOverlay;
		model = new OverlayNode();
		this.coreMessageProvider = coreMessageProvider;
	}

	public SelectionOverlayPart(Node model, java.awt.Rectangle selectionBounds)
	{
		super(model, selectionBounds);
		setFont(Fonts.FONT_11);
		nodes = new Vector();
		nodes.addElement(model);
	}


	public Vector getNodes()
	{
		return nodes;
	}
	
	public Object getModel()
	{
		if (model == null)
		{
			return super.getModel();
		}
		else
		{
			return model;
		}
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		if (DEBUG)
		{
			Rectangle area = getBounds();
			g.setColor(Color.red);
			g.drawRect(0, 0, area.width - 1, area.height - 1);        
			g.drawString(nodes.size() + "", area.width - 8, 10);
		}
		
		paintAttachment(g);
	}

	public void overpaintPart(Graphics g)
	{
		if(DEBUG)
		{
			Rectangle area = getBounds();
			g.setColor(Color.red);
			g.drawRect(0, 0, area.width - 1, area.height - 1);        
			g.drawString(nodes.size() + "", area.width - 8, 10);
		}
	}

	public boolean showPartSelectionMenu() 
	{
		// No menu is shown unless this part was built as an overlay or its node model is itself an
		// OverlayNode.
		if (model == null && !(getModel() instanceof OverlayNode))
		{
			return false;
		}
		
		KvPopupMenu menu = new KvPopupMenu(true, true);
		menu.setBackground(IColors.DEFAULT_BACKGROUND_COLOR);
		
		for (int i = 0; i < nodes.size(); i++) 
		{
			Node n = null;
			try 
			{
				n = (Node)nodes.elementAt(i);
				if (n instanceof OverlayNode)
				{
					// This local shadows the field. One level of OverlayNode nesting is flattened
					// so that each inner node gets its own button.
					Vector nodes = ((OverlayNode)n).getNodes();
					for (int j = 0; j < nodes.size(); j++) 
					{
						menu.addMenuItem(new NodeButton(coreMessageProvider, (Node)nodes.elementAt(j), getParent()));
					}
				}
				else
				{
					menu.addMenuItem(new NodeButton(coreMessageProvider, n, getParent()));
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		menu.show(this);
		return true;		
	}

}
