/* Stands in for the host's PdProfileChangedListener: hears each change of a recorder profile. */
package com.garravan.kemro.plc.event;

import java.util.EventListener;

public interface PdProfileChangedListener extends EventListener {
	void profileChanged(PdProfileChangedEvent e);
}
