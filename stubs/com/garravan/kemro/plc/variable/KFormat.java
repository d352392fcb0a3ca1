/* Stands in for the host's KFormat: how a variable's value is shown as text. */
package com.garravan.kemro.plc.variable;

import java.text.DateFormat;
import java.util.Date;

public abstract class KFormat implements Cloneable {
	private final String name;

	protected KFormat(String name) {
		this.name = name;
	}

	/** The text of a value (already in the shown unit); formats holds one number format per unit mode, or is null. */
	public abstract String formatValue(Object value, DecimalFormat2[] formats, int unitMode);

	public String formatValue(Object value, DecimalFormat2[] formats) {
		return formatValue(value, formats, KUnit.getUnitMode());
	}

	public String valueToString(Object value, DecimalFormat2[] formats) {
		return formatValue(value, formats);
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/** The texts of an enumeration format, by value; null for other formats. */
	public String[] getTextList() {
		return null;
	}

	/** Text n of an enumeration's list for value n; the value itself when the list has no text for it. */
	protected static String listText(String[] texts, Object value) {
		int i = value instanceof Number ? ((Number) value).intValue() : -1;
		return i >= 0 && i < texts.length ? texts[i] : String.valueOf(value);
	}

	public int getPreKomma() {
		return 0;
	}

	public int getPostKomma() {
		return 0;
	}

	public int getMaxStringLen() {
		String[] t = getTextList();
		int max = getPreKomma() + getPostKomma() + 2;
		for (int i = 0; t != null && i < t.length; i++) {
			max = Math.max(max, t[i].length());
		}
		return max;
	}

	/** Dates and times as text; style is a DateFormat style, or -1 for the short date with the medium time. */
	public static KFormat getDefaultDateFormat(final int style) {
		return new KFormat("Date") {
			public String formatValue(Object value, DecimalFormat2[] formats, int unitMode) {
				if (!(value instanceof Date)) {
					return String.valueOf(value);
				}
				DateFormat f = style < 0 ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)
						: DateFormat.getDateTimeInstance(style, style);
				return f.format((Date) value);
			}
		};
	}

	public static KFormat getDefaultRealNumberFormat() {
		return new KNumberFormat(6, 2);
	}
}
