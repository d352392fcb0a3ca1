/* Stands in for the host's ResourceListener: the holder of a PLC resource lock, told when it loses it. */
package com.garravan.kemro.plc.event;

import java.util.EventListener;

public interface ResourceListener extends EventListener {
	void resourceLost(ResourceEvent e);
}
