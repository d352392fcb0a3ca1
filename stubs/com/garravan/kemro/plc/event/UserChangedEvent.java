/* Stands in for the host's UserChangedEvent: tells the user who is logged in now. */
package com.garravan.kemro.plc.event;

import com.garravan.kemro.plc.network.AbstractUser;

import java.util.EventObject;

public class UserChangedEvent extends EventObject {
	private final AbstractUser user;

	public UserChangedEvent(Object source, AbstractUser user) {
		super(source);
		this.user = user;
	}

	public AbstractUser getUser() {
		return user;
	}
}
