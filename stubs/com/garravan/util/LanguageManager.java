/* Stands in for the host's LanguageManager: holds the program's language and date language (the first of the setting
 * "Language", e.g. "en,de"; it is the default locale, so texts come in it whatever the machine's locale) and tells its
 * listeners of each change. */
package com.garravan.util;

import java.util.Locale;
import java.util.StringTokenizer;

public class LanguageManager {
	/** The shared manager; a subclass (the framework's manager) may put itself here. */
	protected static LanguageManager instance;
	private final EventListenerList listeners = new EventListenerList();
	private Language language;
	private Language dateLanguage;

	/** A language of the program. */
	public static class Language {
		private final Locale locale;

		public Language(Locale locale) {
			this.locale = locale;
		}

		public Locale getLocale() {
			return locale;
		}

		public String toString() {
			return locale.toString();
		}
	}

	protected LanguageManager() {
		StringTokenizer tok = new StringTokenizer(Config.getStringProperty("Language", "en"), ",; ");
		language = new Language(new Locale(tok.hasMoreTokens() ? tok.nextToken() : "en"));
		dateLanguage = language;
		Locale.setDefault(language.getLocale());
	}

	public static synchronized LanguageManager sharedInstance() {
		if (instance == null) {
			instance = new LanguageManager();
		}
		return instance;
	}

	public Language getLanguage() {
		return language;
	}

	public Language getDateLanguage() {
		return dateLanguage;
	}

	/** Sets both languages and tells every listener, in the order they were added. */
	public void setLanguage(Locale locale, Locale dateLocale) {
		language = new Language(locale);
		dateLanguage = new Language(dateLocale);
		Locale.setDefault(locale);
		LanguageChangedEvent e = new LanguageChangedEvent(this, locale);
		Object[] l = listeners.getListenerList();
		for (int i = 1; i < l.length; i += 2) {
			((LanguageChangedListener) l[i]).languageChanged(e);
		}
	}

	public void addLanguageChangedListener(LanguageChangedListener l) {
		listeners.add(LanguageChangedListener.class, l);
	}
}
