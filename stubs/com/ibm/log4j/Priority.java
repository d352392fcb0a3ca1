/* Stands in for the logger library's Priority: the levels that Category.log takes, each naming its java.util.logging level. */
package com.ibm.log4j;

import java.util.logging.Level;

public class Priority {
	public static final Priority DEBUG = new Priority(Level.FINE);
	public static final Priority INFO = new Priority(Level.INFO);
	/**
	 * Only three levels in this stub; log4j's Priority also has WARN and FATAL.
	 */
	public static final Priority ERROR = new Priority(Level.SEVERE);

	final Level level;

	protected Priority(Level level) {
		this.level = level;
	}
}
