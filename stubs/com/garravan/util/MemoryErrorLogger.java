/* Stands in for the host's MemoryErrorLogger: holds a reserve buffer that callers free to log an OutOfMemoryError. */
package com.garravan.util;

import com.ibm.log4j.Category;

public class MemoryErrorLogger {
	public static byte[] memBuffer = new byte[64 * 1024];

	public static void logMemError(String threadName) {
		Category.getInstance(MemoryErrorLogger.class.getName()).error("Out of memory in thread " + threadName);
		if (memBuffer == null) {
			try {
				memBuffer = new byte[64 * 1024];
			} catch (OutOfMemoryError e) {
				// the reserve stays free
			}
		}
	}
}
