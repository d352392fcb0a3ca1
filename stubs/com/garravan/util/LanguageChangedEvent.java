/* Stands in for the host's LanguageChangedEvent: tells listeners the new locale of the program. */
package com.garravan.util;

import java.util.EventObject;
import java.util.Locale;

public class LanguageChangedEvent extends EventObject {
	private final Locale locale;

	public LanguageChangedEvent(Object source, Locale locale) {
		super(source);
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}
}
