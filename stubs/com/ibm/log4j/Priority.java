/* Stands in for the logger library's Priority: the levels that Category.log takes, each naming its java.util.logging level. */
package com.ibm.log4j;

import java.util.logging.Level;

public class Priority {
	public static final Priority DEBUG = new Priority("DEBUG", Level.FINE);
	public static final Priority INFO = new Priority("INFO", Level.INFO);
	public static final Priority ERROR = new Priority("ERROR", Level.SEVERE);

	private final String name;
	final Level level;

	protected Priority(String name, Level level) {
		this.name = name;
		this.level = level;
	}

	public String toString() {
		return name;
	}
}
