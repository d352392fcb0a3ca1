/* Stands in for the host's Utilities: runs code on the AWT event thread; a runnable that still waits there is not
   queued again. */
package com.garravan.util;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class Utilities {
	private static final Set<Runnable> waiting = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<Runnable, Boolean>()));

	public static void invokeLater(Runnable r) {
		if (waiting.add(r)) {
			EventQueue.invokeLater(() -> {
				waiting.remove(r);
				r.run();
			});
		}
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
