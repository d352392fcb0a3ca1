/*
 * Graph node that groups a vector of other nodes and has no action of its own. It reports itself
 * hidden and not read-only, and it takes its start time and aggregate from the first grouped node.
 * It answers only tooltip visitors, with a text that depends on whether any grouped node is
 * read-only.
 */
package com.garravan.keplast.odc.panels.parts;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.graph.INodeVisitor;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.tooltips.ToolTipTextProvider;

import java.util.Vector;

/**
 * Overlay-Knoten.
 * 
 */
public class OverlayNode extends Node
{
	/**
	 * This is null after the no-argument constructor; getNodesCount then gives 0 and the
	 * delegating getters fall back.
	 */
	private Vector nodes = null;
	
	/**
	 * Konstruktor.
	 */
	public OverlayNode()
	{
		super(null, 0);
	}

	/**
	 * Konstruktor.
	 */
	public OverlayNode(Vector vNodes)
	{
		super(null, 0);
		nodes = vNodes;
	}
	
	/*
	 * @see com.garravan.keplast.odc.model.graph.Node#isHidden()
	 */
	public boolean isHidden()
	{
		return true;
	}	
	
	/*
	 * @see com.garravan.keplast.odc.model.graph.Node#isReadOnly()
	 */
	public boolean isReadOnly()
	{
		return false;
	}
	
	/*
	 * @see com.garravan.keplast.odc.model.graph.Node#accept(com.garravan.keplast.odc.model.graph.INodeVisitor)
	 */
	public boolean accept(INodeVisitor visitor) throws Exception
	{
		// Beschreibung liefern
		if (visitor instanceof ToolTipTextProvider)
		{
			// Only a tooltip provider gets a text. Any other visitor gets false without a visit
			// call, so a NodeButton built for this node gets no label.
			ToolTipTextProvider ttVisitor = (ToolTipTextProvider)visitor;
			if (containsReadyOnlyNode())
			{
				ttVisitor.appendText(ttVisitor.getMessageProvider().getString("ToolTip.MultibleElementsReadOnly")); 
			}
			else
			{
				ttVisitor.appendText(ttVisitor.getMessageProvider().getString("ToolTip.MultibleElements")); 
			}
			
			return true;
		}
			
		return false;
	}

	/**
	 * Anzahl der Knoten innerhalb dieses Overlay-Icons.
	 */
	public int getNodesCount()
	{
		return nodes == null ? 0 : nodes.size();
	}

	/**
	 * Die Knoten innerhalb dieses Overlay-Icons liefern.
	 */
	public Vector getNodes()
	{
		return nodes;
	}

	/**
	 * Gibt es unter den enthaltenen Knoten schreibgeschützte Elemente?
	 * 
	 */
	public boolean containsReadyOnlyNode()
	{
		if ( (nodes == null) || (nodes.isEmpty()) )
			return false;
		
		// The loop returns at the first read-only node; an empty or absent vector counts as none.
		for (int i = 0; i < nodes.size(); i++)
		{
			if ( ((Node)nodes.elementAt(i)).isReadOnly() )
				return true;
		}
		
		return false;
	}

	/*
	 * @see com.garravan.keplast.odc.model.graph.Node#getStartTime()
	 */
	public int getStartTime()
	{
		// When a vector is set, its first element decides, so the vector must hold at least one
		// node; without a vector, the base class value is used.
		if (nodes != null)
			return ((Node)nodes.elementAt(0)).getStartTime();
		else
			return super.getStartTime();
	}
	
	/**
	 * Ein Overlay-Knoten hat keine eigene Aktion.
	 *  
	 * @see com.garravan.keplast.odc.model.graph.Node#getAction()
	 */
	public IAction getAction()
	{
		return null;
	}
	
	/*
	 * @see com.garravan.keplast.odc.model.graph.Node#getAggregate()
	 */
	public Aggregate getAggregate()
	{
		// Same rule as getStartTime, except that the result is null when no vector is set.
		if (nodes != null)
			return ((Node)nodes.elementAt(0)).getAggregate();
		else
			return null;
	}

}
