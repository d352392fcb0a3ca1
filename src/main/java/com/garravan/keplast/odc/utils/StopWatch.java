/*
 * Logs the milliseconds elapsed between a start point and stop or restart, tagged with the label,
 * at debug level and only when enabled.
 */
package com.garravan.keplast.odc.utils;

import com.ibm.log4j.Category;

public class StopWatch {
	
	private static Category LOG = Category.getInstance(StopWatch.class.getName());

	private final boolean enabled;	
	
	private long start;
	private String label;

	public StopWatch(String label) {
		this(label, true);
	}

	public StopWatch(String label, boolean active) {

		this.label = label;
		this.enabled = active;
		
		// Timing starts on construction; a later start call resets the origin without logging.
		start();
	}

	public void start() {

		start = System.currentTimeMillis();
	}

	public void restart(String label) {

		// Logs the finished interval under its old label before the label and origin are replaced.
		print();
		this.label = label;
		start = System.currentTimeMillis();
	}

	public void stop() {

		print();
	}

	private void print() {

		if (!enabled)
			return;

		long stop = System.currentTimeMillis();

		LOG.debug(label + ": Elapsed time " + (stop - start) + " ms");
	}
}
