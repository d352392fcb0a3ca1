/* Stands in for the host's KTextFormat: an enumeration, each value shown by its text (value n shows text n). */
package com.garravan.kemro.plc.variable;

public class KTextFormat extends KFormat {
	private final String[] texts;

	public KTextFormat(String name, String[] texts) {
		super(name);
		this.texts = texts;
	}

	public String[] getTextList() {
		return texts;
	}

	public String formatValue(Object value, DecimalFormat2[] formats, int unitMode) {
		return listText(texts, value);
	}
}
