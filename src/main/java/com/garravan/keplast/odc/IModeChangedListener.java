/*
 * Callback that receives the new mode int when it is notified.
 */
package com.garravan.keplast.odc;

public interface IModeChangedListener {
	void modeChanged(int newMode);
}
