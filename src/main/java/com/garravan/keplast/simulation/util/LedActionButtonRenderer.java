/*
 * Paints simulator key buttons: a background inside a one-pixel border, plus an inner shadow frame
 * unless the simulation runs in a separate window. Insets and images come from a shared default
 * toolkit, with small changes.
 */
package com.garravan.keplast.simulation.util;

import com.garravan.keplast.simulation.Simulation;

import espial.awt.config.ButtonRenderer;
import espial.awt.config.DefaultRenderingToolkit;
import espial.awt.config.Renderer;
import espial.image.ImageBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

public class LedActionButtonRenderer
implements ButtonRenderer, Renderer, SimulationConstants
{
	private static  DefaultRenderingToolkit defRtk = new DefaultRenderingToolkit();

	// ---- M E T H O D S ----


	public void drawButton( Graphics g, Rectangle r, long flags, Component owner )
	{
		// Flag bits: 4 is selected, 0x40 disabled, 2 pressed. A pressed button uses the pressed
		// colour in place of its owner's background.
		boolean selected = (flags & 4L) == 4L;
		boolean disabled = (flags & 0x40L) == 0x40L;
		boolean pressed  = (flags & 2L) == 2L;

		Color bkgColor  = owner.getBackground();
		if( pressed )
		{
			bkgColor = SimulationConstants.colLACTBTN_PRESSED;
		}

		int x0 = r.x;
		int y0 = r.y;
		int x1 = r.x + r.width - 1;
		int y1 = r.y + r.height - 1;
		int width = r.width;
		int height = r.height;

		// A selected button is filled completely and gets no border or shadow.
		if( selected ) {
			g.setColor( SimulationConstants.COL_BG_SELECTED );
			g.fillRect( x0, y0, width, height );
		}else{
			// Set bgColour
			if( bkgColor != null ) {
				g.setColor( bkgColor );
				// The fill is inset one pixel on each side so the border drawn next stays visible.
				g.fillRect( x0 + 1, y0 + 1, width-2, height-2);
			}

			// Draw a border ...
			if( Simulation.getInstance().isSepparateWindow() ) {
				if( !disabled ) {
					g.setColor( SimulationConstants.COL_WIDGET_BORDER );
				}
				else {
					g.setColor( SimulationConstants.COL_WIDGET_BORDER_DISABLED );
				}
				g.drawRect( x0, y0, width-1, height-1 );
			} else {
				if( !disabled ) {
					g.setColor( SimulationConstants.COL_WIDGET_BORDER );
				}
				else {
					g.setColor( SimulationConstants.COL_WIDGET_BORDER_DISABLED );
				}
				g.drawRect( x0, y0, width-1, height-1 );
				// Shrinks the box one pixel so the shadow sits inside the border; a 20 by 10
				// rectangle at 0,0 gets its border over 0..19 by 0..9 and its shadow over 1..18 by
				// 1..8.
				x0+=1;
				y0+=1;
				x1-=1;
				y1-=1;

				g.setColor( SimulationConstants.COL_SHADOW );
				g.drawLine( x0, y0, x1 - 1, y0 );
				g.drawLine( x0, y0, x0, y1 - 1 );
				g.drawLine( x0, y1, x1, y1 );
				g.drawLine( x1, y0, x1, y1 );
			}
		}
	}


	public Insets getButtonInsets( long flags, Component owner )
	{
		Insets insets =  defRtk.getButtonInsets( flags, owner );
		// Widens the default horizontal insets by one pixel per side.
		insets.left += 1;
		insets.right += 1;
		return insets;
	}


	public boolean indentWhenPressed()
	{
		return true;
	}


	public void drawText( Graphics g, String text, Rectangle r, long flags )
	{
		FontMetrics fm = g.getFontMetrics();
		boolean disabled = (flags & 0x40L) == 0x40L;

		if(disabled)
		{
			// Disabled text is drawn twice, first one pixel down and right, then at the normal
			// spot.
			g.drawString( text, r.x + 1, r.y + fm.getAscent() + 1 );
		}
		g.drawString( text, r.x, r.y + fm.getAscent() );
	}


	/**
	 * Waits up to 200 ms for the disabled image to be loaded.
	 **/
	public Image getDisabledImage( ImageBundle _i )
	{
		Image i = defRtk.getDisabledImage( _i );
		if( i!=null )
		{
			long time = System.currentTimeMillis();
			// getWidth(null) stays -1 until the size is known, so this waits in 50 ms steps on
			// this renderer's monitor for up to 200 ms. Interruptions are ignored, and the image
			// is returned either way.
			while( !(i.getWidth( null )>-1) && (System.currentTimeMillis()-time)<200 )
			{
				synchronized (this) {
					try
					{
						wait(50);
					}
					catch (InterruptedException ie)
					{}
				}
			}
		}
		return i;

	}


	public Image getHiLightedImage( ImageBundle i )
	{
		return defRtk.getHiLightedImage( i );
	}


	public Image getSelectedImage( ImageBundle i )
	{
		return defRtk.getSelectedImage( i );
	}

}
