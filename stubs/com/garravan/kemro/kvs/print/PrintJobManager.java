// Stands in for the host framework's print queue: prints the jobs one after the other on a worker
// thread; listeners hear JOB_ADDED and, once the job's files are written, JOB_REMOVED (on the AWT
// event thread).
package com.garravan.kemro.kvs.print;

import com.ibm.log4j.Category;
import java.awt.EventQueue;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrintJobManager {
	private static final Category CAT = Category.getInstance(PrintJobManager.class.getName());
	private static PrintJobManager instance;
	private final List listeners = new CopyOnWriteArrayList();
	private final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "PrintJobManager");
		t.setDaemon(true);
		return t;
	});

	public static synchronized PrintJobManager getInstance() {
		if (instance == null) instance = new PrintJobManager();
		return instance;
	}

	public void addPrintListener(PrintChangeListener l) { if (!listeners.contains(l)) listeners.add(l); }

	public void addJob(final KPrintJob job) { addJob(job, () -> job.print()); }

	interface Work { void run() throws Exception; }

	void addJob(final KPrintJob job, final Work work) {
		fire(PrintChangeEvent.JOB_ADDED);
		queue.execute(() -> {
			try {
				work.run();
			} catch (Exception e) {
				CAT.error("Print job " + job.getName() + " failed", e);
			}
			fire(PrintChangeEvent.JOB_REMOVED);
		});
	}

	private void fire(final int type) {
		EventQueue.invokeLater(() -> {
			PrintChangeEvent ev = new PrintChangeEvent(this, type);
			for (Object l : listeners) ((PrintChangeListener) l).stateChanged(ev);
		});
	}
}
