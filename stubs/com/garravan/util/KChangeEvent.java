/* Stands in for the host's KChangeEvent: tells a KChangeListener that the state of its source changed. */
package com.garravan.util;

import java.util.EventObject;

public class KChangeEvent extends EventObject {
	public KChangeEvent(Object source) {
		super(source);
	}
}
