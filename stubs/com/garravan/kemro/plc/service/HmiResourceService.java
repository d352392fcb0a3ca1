/* Stands in for the host's HmiResourceService: named locks on PLC resources, held by one holder at a time. */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.event.ResourceListener;

import java.util.Hashtable;

public class HmiResourceService {
	private static HmiResourceService service;
	private final Hashtable holders = new Hashtable();

	public static synchronized HmiResourceService getService() {
		if (service == null) {
			service = new HmiResourceService();
		}
		return service;
	}

	/** True if the resource is free (or already held by this holder) and now held by it. */
	public synchronized boolean requestResource(String resource, ResourceListener holder) {
		Object h = holders.get(resource);
		if (h != null && h != holder) {
			return false;
		}
		holders.put(resource, holder);
		return true;
	}

	public synchronized void releaseResource(String resource) {
		holders.remove(resource);
	}
}
