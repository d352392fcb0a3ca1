/* Stands in for the host's KChangeListener: hears KChangeEvents. */
package com.garravan.util;

import java.util.EventListener;

public interface KChangeListener extends EventListener {
	void stateChanged(KChangeEvent e);
}
