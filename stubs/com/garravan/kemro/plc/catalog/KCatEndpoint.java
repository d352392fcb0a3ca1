/* Stands in for the host's KCatEndpoint: an IO item that can be forced; HmiIOService.writeIOItem applies the force to
 * the mapped variable, and lifting it gives the variable back the value it had before. */
package com.garravan.kemro.plc.catalog;

public abstract class KCatEndpoint extends KCatIOBaseObj {
	private boolean forceActive;

	protected KCatEndpoint(String path, int nodeType, String variable) {
		super(path, nodeType, variable);
	}

	public void activateForce() {
		forceActive = true;
	}

	public void deactivateForce() {
		forceActive = false;
	}

	public boolean isForceActive() {
		return forceActive;
	}

	/** The value that a force writes. */
	public abstract Object getForceValue();
}
