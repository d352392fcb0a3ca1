/* Stands in for the host's Worker: runs construct() on a thread of its own, then finished() on the AWT event thread. */
package com.garravan.util;

import java.awt.EventQueue;

public abstract class Worker {
	private Object value;

	/** The work; its result is what getValue() gives in finished(). */
	public abstract Object construct();

	/** Called on the AWT event thread after construct() has returned. */
	public void finished() {
	}

	public synchronized Object getValue() {
		return value;
	}

	private synchronized void setValue(Object v) {
		value = v;
	}

	public void start() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					setValue(construct());
				} finally {
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							finished();
						}
					});
				}
			}
		}, getClass().getName());
		t.start();
	}
}
