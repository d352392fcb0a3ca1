/* Stands in for the host's KString: a STRING variable of the PLC; a null written to it is stored as "". */
package com.garravan.kemro.plc.variable;

public class KString extends KVariable {
	public KString(String name) {
		super(name, 19, "");
	}

	protected Object coerce(Object v) {
		return v == null ? "" : v.toString();
	}

	protected KFormat defaultFormat() {
		return new KFormat("String") {
			public String formatValue(Object value, DecimalFormat2[] formats, int unitMode) {
				return String.valueOf(value);
			}
		};
	}

	public String getStringValue() {
		return (String) getValue();
	}
}
