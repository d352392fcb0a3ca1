/*
 * When verbose, counts drawn frames separately from all frames. It logs the frame rate and lost
 * frames once a window of at least one second has passed.
 */
package com.garravan.keplast.odc.panels.handlers.monitor;

import com.ibm.log4j.Category;
import com.ibm.log4j.Priority;

/**
 * Keeps a statistic for displaying logging entries according to the refresh time.
 */
public class RefreshLogger {
	private Category log;
	private boolean verbose;
	private int count = 0;
	private int totalCount = 0;
	private long startTime;

	RefreshLogger(Category log, boolean verbose) {
		this.log = log;
		this.verbose = verbose;

		reset(System.currentTimeMillis());
	}

	void reset(long time) {
		startTime = time;
		count = 0;
		totalCount = 0;
	}

	void nextFrame(boolean skipped) {
		if (!verbose) {
			return;
		}

		if (!skipped) {
			count++;
		}
		totalCount++;
		
		long time = System.currentTimeMillis();
		long duration = (time - startTime);
		// For example, 45 drawn of 50 frames in 1500 ms logs 30.0 Hz and 5 lost frames. While no
		// frame is drawn, the window keeps growing.
		if (duration >= 1000 && count > 0) {
			float rate = 1000f * count / duration;
			log.log(Priority.INFO, new StringBuffer("Frame rate: ").append(rate).append(" Hz; lost frames ").append(totalCount - count).toString());
			reset(time);
		}
	}
}
