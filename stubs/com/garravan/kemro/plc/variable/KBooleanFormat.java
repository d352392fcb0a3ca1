/* Stands in for the host's KBooleanFormat: a boolean shown by its two texts (false, true). */
package com.garravan.kemro.plc.variable;

public class KBooleanFormat extends KFormat {
	private final String[] texts;

	protected KBooleanFormat(String name) {
		this(name, new String[] { "0", "1" });
	}

	public KBooleanFormat(String name, String[] texts) {
		super(name);
		this.texts = texts;
	}

	public String[] getTextList() {
		return texts;
	}

	public String formatValue(Object value, DecimalFormat2[] formats, int unitMode) {
		boolean b = value instanceof Boolean ? ((Boolean) value).booleanValue() : value instanceof Number && ((Number) value).doubleValue() != 0;
		return texts[b ? 1 : 0];
	}
}
