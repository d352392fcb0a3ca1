/* Stands in for the host's KBoolean: a BOOL variable of the PLC. */
package com.garravan.kemro.plc.variable;

public class KBoolean extends KVariable {
	public KBoolean(String name) {
		super(name, 14, Boolean.FALSE);
	}

	protected Object coerce(Object v) throws VartypeException {
		if (v instanceof Boolean) {
			return v;
		}
		if (v instanceof Number) {
			return Boolean.valueOf(((Number) v).doubleValue() != 0);
		}
		if (v instanceof String) {
			String s = ((String) v).trim();
			if (s.equalsIgnoreCase("true") || s.equals("1")) {
				return Boolean.TRUE;
			}
			if (s.equalsIgnoreCase("false") || s.equals("0")) {
				return Boolean.FALSE;
			}
		}
		throw new VartypeException(getName() + ": " + v + " is no boolean");
	}

	protected KFormat defaultFormat() {
		return new KBooleanFormat("Bool");
	}

	public boolean getBooleanValue() {
		return ((Boolean) getValue()).booleanValue();
	}

	public void setValue(boolean v) {
		try {
			setValue(Boolean.valueOf(v));
		} catch (VartypeException e) {
			throw new IllegalStateException(e);
		}
	}
}
