/*
 * Combines the AWT mouse adapter with the motion listener interface, giving empty drag and move
 * handlers that subclasses override selectively.
 */
package com.garravan.keplast.widgets.chart.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class MouseMotionAdapter extends MouseAdapter implements MouseMotionListener {

	@Override
	public void mouseDragged(MouseEvent e) {
		// NOP
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// NOP
	}
}
