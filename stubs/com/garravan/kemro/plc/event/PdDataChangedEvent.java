/* Stands in for the host's PdDataChangedEvent: new samples of a process data recorder; the source is a PdMessData[] (one per curve). */
package com.garravan.kemro.plc.event;

import com.garravan.util.KChangeEvent;

public class PdDataChangedEvent extends KChangeEvent {
	public PdDataChangedEvent(Object data) {
		super(data);
	}
}
