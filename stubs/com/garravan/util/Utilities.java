/* Stands in for the host's Utilities: runs code on the AWT event thread. */
package com.garravan.util;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

public class Utilities {
	public static void invokeLater(Runnable r) {
		EventQueue.invokeLater(r);
	}

	public static void invokeAndWait(Runnable r) throws InterruptedException, InvocationTargetException {
		if (EventQueue.isDispatchThread()) {
			r.run();
		} else {
			EventQueue.invokeAndWait(r);
		}
	}

	public static boolean isEventDispatchThread() {
		return EventQueue.isDispatchThread();
	}
}
