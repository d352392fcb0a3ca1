/* Stands in for the host's ValueChangedListener: hears each change of the variables it is registered with. */
package com.garravan.kemro.plc.event;

import java.util.EventListener;

public interface ValueChangedListener extends EventListener {
	void valueChanged(ValueChangedEvent event);
}
