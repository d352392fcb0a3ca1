/* Stands in for the host's SimpleUser: a plain user; one made by name only has level 0 and no write permission until the PLC's user list confirms it. */
package com.garravan.kemro.plc.network;

import java.util.Locale;

public class SimpleUser extends AbstractUser {
	public SimpleUser(String name) {
		this(name, "", 0, false, null);
	}

	public SimpleUser(String name, String password, int level, boolean writePermission, Locale locale) {
		super(name, password, level, writePermission, locale);
	}
}
