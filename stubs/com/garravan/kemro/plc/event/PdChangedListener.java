/* Stands in for the host's PdChangedListener: hears the new samples and the state changes of a recorder. */
package com.garravan.kemro.plc.event;

import java.util.EventListener;

public interface PdChangedListener extends EventListener {
	void dataChanged(PdDataChangedEvent e);

	void statusChanged(PdStatusChangedEvent e);
}
