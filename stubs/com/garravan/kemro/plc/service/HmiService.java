/* Stands in for the host's HmiService: what every service of the PLC connection offers. */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.event.ValueChangedListener;

public interface HmiService {
	/** The name of the PLC's host. */
	String getHostName();

	/** Removes a listener from every variable it listens to. */
	void removeListener(ValueChangedListener l);
}
