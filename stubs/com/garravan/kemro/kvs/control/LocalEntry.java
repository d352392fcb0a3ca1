// Stands in for the host framework's language list entry: a locale shown by its name in its own language.
package com.garravan.kemro.kvs.control;

import java.util.Locale;

public class LocalEntry {
	private final Locale locale;

	public LocalEntry(Locale locale) { this.locale = locale; }

	public Locale getLocale() { return locale; }
	public boolean equals(Object o) { return o instanceof LocalEntry && ((LocalEntry) o).locale.equals(locale); }
	public int hashCode() { return locale.hashCode(); }
	public String toString() { return locale.getDisplayName(locale); }
}
