/* Stands in for the host's KTimer: calls its action listeners on the AWT event thread at its delay. */
package com.garravan.util;

import java.awt.event.ActionListener;
import javax.swing.Timer;

public class KTimer extends Timer {
	public KTimer(int delay, ActionListener listener) {
		super(delay, listener);
	}
}
