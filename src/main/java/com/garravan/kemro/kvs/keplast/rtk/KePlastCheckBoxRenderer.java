package com.garravan.kemro.kvs.keplast.rtk;

import com.garravan.espresso.awt.config.rtk.KvRenderingToolkit;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.keplast.general.IPlastColors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
* Renderer for a KePlast CheckBox.
*
*/
public class KePlastCheckBoxRenderer
extends KvRenderingToolkit
implements IKPWidgetsConstants
{

	public KePlastCheckBoxRenderer()
	{
	}

/**
 * Draw the checkbox.
 *
 * @param flags
 *			the states (stored as flags, KV_PRESSED, KV_ENABLED...)
 */
	public void drawCheckbox(Graphics g, Rectangle rect,
							 long flags, Component owner)
	{
		// enabled or disabled
		boolean enabled = owner.isEnabled();
		Color curCol;

		// the checkbox
		// --------------------

		// calculate interior colour
		curCol = (enabled) ?
				 KvConstants.COL_BG_WIDGET :
				 KvConstants.COL_BG_DISABLED;
		// draw
		Color oldCol = g.getColor();
		g.setColor(curCol);
		// The box is a square of side rect.height, so rect.width is ignored; the fill starts one
		// pixel in so the border drawn next is not covered.
		g.fillRect(rect.x+1, rect.y+1,
				   rect.height-1, rect.height-1);
		// calculate border colour
		curCol = (enabled) ?
				 IPlastColors.COL_LIGHTGRAY :
				 KvConstants.COL_WIDGET_BORDER_DISABLED;
		// draw
		g.setColor(curCol);
		g.drawRect(rect.x, rect.y,
				   rect.height-1, rect.height-1);

		// eventual selection (flag value 4)
		if ((flags&4L)==4L) {
			// colour
			if (enabled)
				g.setColor(KvConstants.COL_FG_SELECTED);
			else
				g.setColor(KvConstants.COL_FG_DISABLED);

			// check mark drawn as two thick diagonal strokes
			int nofLines = 3;
			// Worked example for height 16 at origin 0: x1=11, y1=4, y2=9, x2=6, so the first
			// stroke runs down-left from (11,4) to (6,9).
			int x1 = rect.x + rect.height - 5;
			int y1 = rect.y + 4;
			int y2 = rect.y + rect.height - 7;
			int x2 = x1 + y1 - y2;

			// first part
			for (int i=0; i<nofLines; i++) {
				// original line
				g.drawLine( x1, y1, x2, y2);
				// thicker line
				if (i<nofLines-1)
					g.drawLine( x1, y1+1, x2+1, y2);
				// Shifting both ends by one pixel per pass, with an extra offset line on all but
				// the last pass, thickens the stroke to about three pixels.
				x1++; y1++; x2++; y2++;
			}

			// second part, starting from the end of the first one
			x1 = x2 - nofLines - 1;
			y1 = y2 - nofLines - 1;
			x2 = rect.x + 2;
			// Keeps the second stroke at 45 degrees rising from the joint towards the left edge at
			// rect.x+2.
			y2 = x2 + y1 - x1;
			for (int i=0; i<nofLines; i++) {
				// original lines
				g.drawLine( x1, y1, x2, y2);
				// thicker line
				if (i<nofLines-1)
					g.drawLine( x1+1, y1, x2+1, y2);
				// y decreases here because this stroke rises, so the thickening runs the opposite
				// way to the first part.
				x1++; y1--; x2++; y2--;
			}
		} // END IF

		// reset colours
		g.setColor(oldCol);
	}


}
