/*
 * Keeps a static list of registered LedActionButtons, so unforceAllButtons can release the forcing
 * on all of them in one call.
 */
package com.garravan.keplast.simulation.util;

import java.util.Enumeration;
import java.util.Vector;

public class ButtonCollection
{
	/**
	 * Static and shared; each LedActionButton constructor adds itself here.
	 */
	private static Vector buttons = new Vector();


	public ButtonCollection() { }

	public static void addButton( LedActionButton button ) {
		buttons.addElement( button );
	}

	public static void removeButton( LedActionButton button ) {
		buttons.removeElement( button );
	}

	public static void unforceAllButtons() {
		for( Enumeration enumeration = buttons.elements(); enumeration.hasMoreElements(); )
		{
			LedActionButton btn = (LedActionButton)enumeration.nextElement();
			btn.forceButton( false, false );
		}
	}
}
