// Stands in for the host framework's language/unit change progress event: reason 0 while the change
// runs, 1 once the masks show the new language or units.
package com.garravan.kemro.kvs.util;

import java.util.EventObject;

public class KvsLanguageProgressEvent extends EventObject {
	public static final int STARTED = 0;
	public static final int FINISHED = 1;
	private final int reason;

	public KvsLanguageProgressEvent(Object source, int reason) {
		super(source);
		this.reason = reason;
	}

	public int getReason() { return reason; }
}
