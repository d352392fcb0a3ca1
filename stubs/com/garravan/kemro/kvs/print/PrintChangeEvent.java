// Stands in for the host framework's print queue event: a job was added to or removed from the queue.
package com.garravan.kemro.kvs.print;

import com.garravan.util.KChangeEvent;

public class PrintChangeEvent extends KChangeEvent {
	public static final int JOB_ADDED = 0;
	public static final int JOB_REMOVED = 1;
	private final int type;

	public PrintChangeEvent(Object source, int type) {
		super(source);
		this.type = type;
	}

	public int getType() { return type; }
}
