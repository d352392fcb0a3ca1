// Stands in for the host framework's drive device handler: maps the device names of a drive
// description to their catalog paths (createPath, which the project supplies).
package com.garravan.kemro.kvs.drivemon.xml;

import java.util.Hashtable;

public abstract class DeviceHandler {
	private final Hashtable paths = new Hashtable();

	/** The catalog path of the device, or null when there is none. */
	protected abstract String createPath(String ntDeviceName);

	/** The catalog path of the device (looked up once). */
	public String getPath(String ntDeviceName) {
		String p = (String) paths.get(ntDeviceName);
		if (p == null) {
			p = createPath(ntDeviceName);
			if (p != null) paths.put(ntDeviceName, p);
		}
		return p;
	}
}
