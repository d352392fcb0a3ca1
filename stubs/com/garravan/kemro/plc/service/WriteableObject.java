/* Stands in for the host's WriteableObject: a variable with the value to write to it. */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.variable.KVariable;

public class WriteableObject {
	private final KVariable variable;
	private final Object value;

	public WriteableObject(KVariable variable, Object value) {
		this.variable = variable;
		this.value = value;
	}

	public KVariable getVariable() {
		return variable;
	}

	public Object getValue() {
		return value;
	}
}
