/*
 * Scroll panel in which both scrollbars, whatever direction is asked for, are InvisibleScrollbar
 * instances that never show or take space.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets.scroll;

import com.garravan.kemro.kv.widgets.scroll.KvScrollbar;

public class SpcScrollPanelBarsInvisible extends SpcScrollPanelHBarInvisible
{

	public SpcScrollPanelBarsInvisible(boolean disableHScroll,boolean disableVScroll, boolean disableHeader) 
	{
		super(disableHScroll, disableVScroll, disableHeader);
	}

	protected KvScrollbar createScrollbar(int dir)
	{
		return new InvisibleScrollbar(this);
	}
}
