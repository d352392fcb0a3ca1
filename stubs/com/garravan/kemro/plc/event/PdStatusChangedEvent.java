/* Stands in for the host's PdStatusChangedEvent: the measuring state of a recorder changed; the source is the new state as Integer. */
package com.garravan.kemro.plc.event;

import com.garravan.util.KChangeEvent;

public class PdStatusChangedEvent extends KChangeEvent {
	public PdStatusChangedEvent(Object state) {
		super(state);
	}
}
