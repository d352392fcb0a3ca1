// Stands in for the host framework's I/O message factory: the generator shows the error's own message
// (an empty text when it has none).
package com.garravan.kemro.kvs.util;

public class IOMsgFactory {
	private static final IOMsgInterface GENERATOR = new IOMsgInterface() {
		public String getMessage(String ioMessage) { return ioMessage == null ? "" : ioMessage; }
	};

	public static IOMsgInterface getIOMsgGenerator() { return GENERATOR; }
}
