/*
 * Scroll panel whose horizontal bar is an InvisibleScrollbar, while the vertical bar still comes
 * from SpcScrollPanel. That bar never reports itself as showing, so updateButtons never hides the
 * south placeholder for it, and showHorizontalSpaceSouth(true) can always display the placeholder.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets.scroll;

import com.garravan.kemro.kv.widgets.scroll.KvScrollbar;

import java.awt.Dimension;

import javax.swing.SwingConstants;

/**
 * Scroll panel whose horizontal scrollbar is never shown
 *
 */
public class SpcScrollPanelHBarInvisible extends SpcScrollPanel 
{
	//----------------------------------------------------------------------------------
	// Constructor 
	//----------------------------------------------------------------------------------
	public SpcScrollPanelHBarInvisible(boolean disableHScroll,boolean disableVScroll, boolean disableHeader) 
	{
		super(disableHScroll, disableVScroll, disableHeader);
	}

	protected KvScrollbar createScrollbar(int dir)
	{
		if(dir == SwingConstants.HORIZONTAL)
		{
			return new InvisibleScrollbar(this);			
		}
		
		return super.createScrollbar(dir);
	}
	
	//----------------------------------------------------------------------------------
	// Internal classes
	//----------------------------------------------------------------------------------
	protected static class InvisibleScrollbar extends KvScrollbar
	{
		final SpcScrollPanelHBarInvisible hBarPanel;
		
		InvisibleScrollbar(SpcScrollPanelHBarInvisible scrollPanel)
		{
			super();
			this.hBarPanel = scrollPanel;
			// Hides the bar once through the base method; the override below ignores every later
			// setVisible call.
			super.setVisible(false);
		}
		
		public void setVisible(boolean b){}
		/**
		 * A zero size, so the bar takes no room in the layout.
		 */
		public Dimension getPreferredSize() {return new Dimension();}
		public boolean isShowing(){return false;}
	}
}
