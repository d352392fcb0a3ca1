/* Stands in for the host's HmiInfologService: the PLC's info log; keeps each entry written, with its time, and logs it. */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.network.ILogEntryUser;
import com.ibm.log4j.Category;

import java.util.Date;
import java.util.Vector;

public class HmiInfologService {
	private static HmiInfologService service;
	private final Vector entries = new Vector();

	public static synchronized HmiInfologService getService() {
		if (service == null) {
			service = new HmiInfologService();
		}
		return service;
	}

	/** Keeps the entry as it is now; the caller may reuse the object. */
	public void writeEntry(ILogEntryUser entry) {
		writeText(entry.getText());
	}

	void writeText(String text) {
		String line = new Date() + " " + text;
		entries.addElement(line);
		Category.getInstance(HmiInfologService.class.getName()).info(line);
	}

	/** The lines written so far, oldest first. */
	public Vector getEntries() {
		return new Vector(entries);
	}
}
