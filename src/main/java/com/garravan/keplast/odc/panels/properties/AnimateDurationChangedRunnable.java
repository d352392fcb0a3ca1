/*
 * Animator callback that shows two arrow icons around a node's part, moving outward when expanded
 * and inward otherwise, and removes them on the last frame. The icons are created lazily on the
 * first frame that finds the part and are reused afterwards.
 */
package com.garravan.keplast.odc.panels.properties;

import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.components.Icon;
import com.garravan.keplast.odc.parts.IPart;
import com.garravan.keplast.odc.parts.PartContainer;
import com.garravan.keplast.odc.utils.Animator;

import espial.util.Runnable2;

import java.awt.Rectangle;

class AnimateDurationChangedRunnable implements Runnable2
{
	private PartContainer container;
	private boolean expanded;
	private Node node;
	private Icon top;
	private Icon bottom;
	
	public AnimateDurationChangedRunnable(PartContainer container, boolean expanded, Node node)
	{
		this.container = container;
		this.expanded = expanded;
		this.node = node;
	}
	
	public void run(Object arg)
	{    
		Animator.Frame frame = (Animator.Frame)arg;
		if(frame.isLast())
		{
			// The icons exist only if an earlier frame found the part.
			if(top != null)
			{
				container.remove(top);
				container.remove(bottom);
				container.repaint();
			}
			return;
		}
		
		IPart p = container.findPart(node);
		if(p == null)
		{
			return;
		}
		int pixel = 26;
		if(top == null)
		{
			String topImage = expanded ? IODCEditorImages.UP_ARROW : IODCEditorImages.DOWN_ARROW;
			top = new Icon(topImage);
			top.setBounds(0, 0, pixel, pixel);
			String bottomImage = expanded ? IODCEditorImages.DOWN_ARROW : IODCEditorImages.UP_ARROW;
			bottom = new Icon(bottomImage);
			bottom.setBounds(0, 0, pixel, pixel);
		}
		
		Rectangle r = p.getBounds();
		int cycleTime = 10;
		int distance;
		
		int cycleCount = frame.getCount();
		
		// The offset cycles through 0 to 9. At frame 13 it is 3 when expanding and 9 - 3 = 6 when
		// collapsing. The rectangle grows by the offset at both the top and the bottom.
		distance = expanded ? (cycleCount % cycleTime) : (cycleTime - 1 - cycleCount % cycleTime);
		r = new Rectangle(r.x, r.y - distance, r.width, r.height + 2 * distance);
		
		top.place(1, 0, r);
		bottom.place(1, 2, r);
		
		if(top.getParent() == null)
		{
			// The icons are added once, at index 0, which AWT paints above the other children.
			container.add(top, 0);
			container.add(bottom, 0);
		}
		top.repaint();
		bottom.repaint();
	}
}
