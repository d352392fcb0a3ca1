// Stands in for the host framework's process data update thread: runs the jobs given to it one after
// the other on one background thread, until it is terminated.
package com.garravan.kemro.kvs.pdp.common;

import com.ibm.log4j.Category;
import java.util.LinkedList;

public class UpdateThread extends Thread {
	private static final Category CAT = Category.getInstance(UpdateThread.class.getName());
	private static UpdateThread instance;
	private final LinkedList jobs = new LinkedList();
	private boolean terminated;

	private UpdateThread() {
		super("PdpUpdateThread");
		setDaemon(true);
	}

	public static synchronized UpdateThread getInstance() {
		if (instance == null) {
			instance = new UpdateThread();
			instance.start();
		}
		return instance;
	}

	/** Ends the thread (after the running job); a later getInstance starts a new one. */
	public static synchronized void terminateUpdate() {
		if (instance == null) return;
		synchronized (instance) {
			instance.terminated = true;
			instance.jobs.clear();
			instance.notifyAll();
		}
		instance = null;
	}

	public synchronized void addJob(Runnable job) {
		jobs.addLast(job);
		notifyAll();
	}

	public void run() {
		while (true) {
			Runnable job;
			synchronized (this) {
				while (jobs.isEmpty() && !terminated) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (terminated) return;
				job = (Runnable) jobs.removeFirst();
			}
			try {
				job.run();
			} catch (RuntimeException e) {
				CAT.error("PDP update job failed: " + job, e);
			}
		}
	}
}
