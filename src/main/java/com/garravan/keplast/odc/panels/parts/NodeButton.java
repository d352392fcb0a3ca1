/*
 * Builds a menu button for one graph node and labels it through the visitor: accept dispatches to
 * the matching visit method, and nodes that carry an action set the text to the message provider's
 * name for that action. When the parent is a part container, the constructor also looks up the
 * part drawn for the node and checks whether the node is selected, which picks a checked or
 * unchecked icon. Mouse events on the button are then copied to that part, so clicks in the menu
 * act on the part.
 */
package com.garravan.keplast.odc.panels.parts;

import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.GroupEnd;
import com.garravan.keplast.odc.model.graph.INodeVisitor;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.MarkerEnd;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.SequenceEnd;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.model.graph.VoidNode;
import com.garravan.keplast.odc.parts.IPart;
import com.garravan.keplast.odc.parts.Part;
import com.garravan.keplast.odc.parts.PartContainer;
import com.garravan.keplast.utils.PlastImageLoader;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.MouseEvent;

public class NodeButton extends KvsActionButton implements INodeVisitor
{
	/**
	 * This stays null when the parent is not a part container or holds no Part for the node; mouse
	 * events are then not forwarded.
	 */
	private Part part = null;
	
	private ICoreMessageProvider coreMessageProvider;
	
	/*
	 * Konstruktor.
	 */
	public NodeButton(ICoreMessageProvider coreMessageProvider, Node node, Component parent) throws Exception
	{
		this.coreMessageProvider = coreMessageProvider;
		
		boolean selected = false;

		if (parent instanceof PartContainer)
		{
			// Part, der diesen Knoten repraesentiert
			IPart foundPart = ((PartContainer)parent).findPart(node);
			if (foundPart instanceof Part)
			{
				part = (Part)foundPart;
			}
			
			// The node counts as selected when any selected object equals it; a null array leaves
			// it unselected.
			Object[] selectedObjects = ((PartContainer)parent).getSelectedObjects();
			if (selectedObjects != null)
			{
				for (int i = 0; i < selectedObjects.length; i++)
				{
					if (selectedObjects[i].equals(node))
					{
						selected = true;
						break;
					}
				}
			}
		}
		
		// Visiting happens after the part lookup. Visit methods for action nodes set the text, and
		// the others leave it unset.
		node.accept(this);
		
		setJustification(32);
		
		setImagePosition(7);
		
		setIcon(PlastImageLoader.loadStdIcon(selected ? "checked.gif" : "not_checked.gif"));
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.awt.Component#processEvent(java.awt.AWTEvent)
	 */
	protected void processEvent(AWTEvent e)
	{
		super.processEvent(e);
		
		if (e instanceof MouseEvent && part != null)
		{
			MouseEvent eventOld = (MouseEvent)e;
			// The copy keeps the event id, modifiers, x and y, click count and popup flag, so its
			// coordinates are still relative to the button. Only the source changes, to the part,
			// and the time changes, to the current time.
			MouseEvent eventNew = new MouseEvent(
				part, e.getID(), System.currentTimeMillis(), eventOld.getModifiers(), 
				eventOld.getX(), eventOld.getY(),
				eventOld.getClickCount(), eventOld.isPopupTrigger());
	
			// Ereignis an den Part weiterleiten
			part.dispatchEvent(eventNew);
		}
	}
	
	/*
	 * Bewegungs-Knoten.
	 */
	public boolean visit(MovementNode node) throws Exception
	{
		setText(node.getMovementAction());
		return true;
	}

	/*
	 * Dauer-Knoten.
	 */
	public boolean visit(DurationNode node) throws Exception 
	{
		setText(node.getDurationAction());
		return true;
	}

	/*
	 * Ereignis-Knoten.
	 */
	public boolean visit(EventNode node) throws Exception 
	{
		setText(node.getEventAction().getEventName());
		return true;
	}
	
	/*
	 * Schüttel-Knoten.
	 */
	public boolean visit(ShakeNode node) throws Exception 
	{
		setText(node.getShakeAction());
		return true;
	}
	
	/*
	 * Combined-Knoten.
	 */
	public boolean visit(CombinedPlastNode node) throws Exception
	{
		setText(node.getCombinedPlastAction());
		return true;
	}
	
	/*
	 * MoveAndDuration-Knoten.
	 */
	public boolean visit(MoveAndDurationNode node) throws Exception
	{
		setText(node.getMoveAndDurationAction());
		return true;
	}

	/*
	 * Sequenz.
	 */
	public boolean visit(Sequence node) throws Exception
	{
		// Structural nodes without an action return false and leave the button text unset.
		return false;
	}
	
	/*
	 * Sequenz-Ende.
	 */
	public boolean visit(SequenceEnd node) throws Exception
	{
		return false;
	}
	
	/*
	 * Start-Warten-Pause-Knoten.
	 */
	public boolean visit(StartWaitStopNode node) throws Exception 
	{
		return false;
	}
	
	/*
	 * Verzweigungs-Start.
	 */
	public boolean visit(BranchBegin node) throws Exception
	{
		return false;
	}

	/* 
	 * Verzweigungs-Ende.
	 */
	public boolean visit(BranchEnd node) throws Exception
	{
		return false;
	}

	/* 
	 * Gruppen-Start.
	 */
	public boolean visit(GroupBegin node) throws Exception
	{
		return false;
	}
	
	/* 
	 * Gruppen-Ende.
	 */
	public boolean visit(GroupEnd node) throws Exception
	{
		return false;
	}
	
	/* 
	 * Marker-Start.
	 */
	public boolean visit(MarkerBegin node) throws Exception
	{
		return false;
	}
	
	/* 
	 * Marker-Ende.
	 */
	public boolean visit(MarkerEnd node) throws Exception
	{
		return false;
	}
	
	/*
	 * Leer-Knoten.
	 */
	public boolean visit(VoidNode node) throws Exception 
	{
		return false;
	}
	
	private void setText(IAction iAction)
	{
		// Each visit method passes its node's action here; the provider's display name for it goes
		// to the inherited setText.
		String sText = coreMessageProvider.getActionName(iAction);
		super.setText(sText);
	}
	
}
