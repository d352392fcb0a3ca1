/* Stands in for the host's KVarTextFormat: an enumeration whose texts are the short texts of other variables (value n shows the text of variable n). */
package com.garravan.kemro.plc.variable;

public class KVarTextFormat extends KFormat {
	private final KVariable[] textVariables;

	public KVarTextFormat(String name, KVariable[] textVariables) {
		super(name);
		this.textVariables = textVariables;
	}

	public String[] getTextList() {
		String[] t = new String[textVariables.length];
		for (int i = 0; i < t.length; i++) {
			t[i] = textVariables[i].getKurzText();
		}
		return t;
	}

	public String formatValue(Object value, DecimalFormat2[] formats, int unitMode) {
		return listText(getTextList(), value);
	}
}
