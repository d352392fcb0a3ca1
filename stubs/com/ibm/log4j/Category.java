/* Stands in for the logger library's Category: a named logger that hands each message on to java.util.logging. */
package com.ibm.log4j;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Category {
	private static final Category ROOT = new Category("");
	private final Logger logger;

	protected Category(String name) {
		logger = Logger.getLogger(name);
	}

	public static Category getInstance(String name) {
		// Each call makes a new Category here; log4j gives the same one for a name.
		return name == null || name.length() == 0 ? ROOT : new Category(name);
	}

	public static Category getRoot() {
		return ROOT;
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public void log(Priority p, Object message, Throwable... t) {
		log(p.level, message, t);
	}

	public void debug(Object message, Throwable... t) {
		log(Level.FINE, message, t);
	}

	/** The host's extra debug level, below debug. */
	public void kebaDebug(Object message, Throwable... t) {
		log(Level.FINER, message, t);
	}

	public void info(Object message, Throwable... t) {
		log(Level.INFO, message, t);
	}

	public void warn(Object message, Throwable... t) {
		log(Level.WARNING, message, t);
	}

	public void error(Object message, Throwable... t) {
		log(Level.SEVERE, message, t);
	}

	/** Logs the message with the throwable given, or else with the message if that is one. */
	private void log(Level level, Object message, Throwable[] t) {
		if (!logger.isLoggable(level)) {
			return;
		}
		Throwable thrown = t.length > 0 ? t[0] : null;
		logger.log(level, String.valueOf(message), thrown == null && message instanceof Throwable ? (Throwable) message : thrown);
	}
}
