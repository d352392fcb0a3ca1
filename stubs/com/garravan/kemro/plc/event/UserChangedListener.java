/* Stands in for the host's UserChangedListener: hears each login, logout and change of the current user's level. */
package com.garravan.kemro.plc.event;

import java.util.EventListener;

public interface UserChangedListener extends EventListener {
	void userChanged(UserChangedEvent e);
}
