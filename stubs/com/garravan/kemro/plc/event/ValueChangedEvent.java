/* Stands in for the host's ValueChangedEvent: tells a listener that a variable changed, and why: reason 0 a new value,
 * 1 new texts (language), 2 a new unit or unit mode, 3 a new format. */
package com.garravan.kemro.plc.event;

import com.garravan.kemro.plc.variable.KVariable;

import java.util.EventObject;

public class ValueChangedEvent extends EventObject {
	private final int reason;

	public ValueChangedEvent(Object source) {
		this(source, 0);
	}

	public ValueChangedEvent(Object source, int reason) {
		super(source);
		this.reason = reason;
	}

	public int getReason() {
		return reason;
	}

	/** The variable that changed, null when the source is not a variable. */
	public KVariable getVariable() {
		return source instanceof KVariable ? (KVariable) source : null;
	}
}
