/* Stands in for the host's AbstractUser: a user of the machine with name, password, level (higher is more rights) and write permission. */
package com.garravan.kemro.plc.network;

import com.garravan.util.LanguageManager;

import java.util.Locale;

public abstract class AbstractUser {
	private final String name;
	private String password = "";
	private final int level;
	private final boolean writePermission;
	private final Locale locale;

	protected AbstractUser(String name, String password, int level, boolean writePermission, Locale locale) {
		this.name = name;
		this.password = password == null ? "" : password;
		this.level = level;
		this.writePermission = writePermission;
		this.locale = locale;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password == null ? "" : password;
	}

	public int getUserLevel() {
		return level;
	}

	public boolean hasWritePermission() {
		return writePermission;
	}

	/** The user's own locale, or the program's language when the user has none. */
	public Locale getLocale() {
		return locale != null ? locale : LanguageManager.sharedInstance().getLanguage().getLocale();
	}

	/** The user's own locale, null when he has none (and follows the program's language). */
	public Locale getOwnLocale() {
		return locale;
	}

	public String toString() {
		return name;
	}
}
