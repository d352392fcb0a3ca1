/* Stands in for the host's ResourceEvent: tells the holder of a PLC resource lock that it lost it; the source is the resource's name. */
package com.garravan.kemro.plc.event;

import java.util.EventObject;

public class ResourceEvent extends EventObject {
	public ResourceEvent(Object resource) {
		super(resource);
	}
}
