// Stands in for the host framework's info message of a process data mask: a text key of a resource
// bundle; entries are equal when key and bundle are.
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.util.MultiResourceBundle;

public class InfoEntry {
	private final String key;
	private final String baseName;

	public InfoEntry(Object source, String key, String baseName) {
		this.key = key;
		this.baseName = baseName;
	}

	public String getText() { return MultiResourceBundle.getStringResource(baseName, key); }

	public boolean equals(Object o) {
		return o instanceof InfoEntry && key.equals(((InfoEntry) o).key) && String.valueOf(baseName).equals(String.valueOf(((InfoEntry) o).baseName));
	}

	public int hashCode() { return key.hashCode(); }

	public String toString() { return getText(); }
}
