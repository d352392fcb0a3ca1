/*
 * Draws one safety row as a fixed-height panel: the element's short movement name on the left and
 * a square mark filled green when the element's condition holds and red otherwise. In debug mode
 * the panel is wider and flags rows that have no variables.
 */
package com.garravan.keplast.odc.debug.safety;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.odc.debug.ODCHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class ODCSafetyEntryDisplayer extends KvPanel
{
	private static final Color COLOR_NOT_OK = Color.red;
	private static final Color COLOR_OK = Color.green;
	private static final Color COLOR_LINES = Color.black;
	ODCSafetyElement element;

	public ODCSafetyEntryDisplayer(ODCSafetyElement elem)
	{
		super();
		this.element = elem;
		if(ODCHelper.getDebugEnabled())
		{
			// Debug mode widens the row to leave room beside the mark at x = 280.
			this.setPreferredSize(500, 30);
		}
		else
		{
			this.setPreferredSize(300, 30);
		}
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		Dimension d = this.getSize();
		g.setColor(COLOR_LINES);
		String sCondition = " " + element.getDisplayName(); 
		int first_text_x = 8;
		int first_text_y = 20;
		int second_text_x = 280;
		g.drawString(sCondition, first_text_x, first_text_y);
		if(ODCHelper.getDebugEnabled())
		{
			int second_text_y = first_text_y;
			if(element.getPosReachedVariables() == null)
			{
				g.drawString(" (???)", second_text_x, second_text_y);
			}
		}
		int mark_size = 15;
		int mark_pos_x = second_text_x;
		// Centres the mark vertically: with the preferred height of 30 it starts at (30 − 15) / 2
		// = 7.
		int mark_pos_y = (d.height - mark_size) / 2;		
		g.drawRect(mark_pos_x,mark_pos_y,mark_size,mark_size);
		if (element.isSubConditionValid())
		{
	 		g.setColor(COLOR_OK);
		}
		else 
		{
			g.setColor(COLOR_NOT_OK);
		}
		// The fill is inset by one pixel so the black outline drawn above stays visible.
		g.fillRect(mark_pos_x + 1, mark_pos_y + 1, mark_size - 1, mark_size - 1);
	}
}
