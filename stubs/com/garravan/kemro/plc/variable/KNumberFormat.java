/* Stands in for the host's KNumberFormat: a number shown with a count of digits before and after the decimal point,
 * with the separator set, else the language's. A copy has a formatter of its own. */
package com.garravan.kemro.plc.variable;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class KNumberFormat extends KFormat {
	/** Separator types: a dot, a comma (any other: the locale's). */
	private static final int SEPARATOR_DOT = 1;
	private static final int SEPARATOR_COMMA = 2;

	private final int preKomma;
	private final int postKomma;
	private DecimalFormat2 formater;
	private boolean separatorSet;

	public KNumberFormat(int preKomma, int postKomma) {
		super("Number");
		this.preKomma = preKomma;
		this.postKomma = postKomma;
		formater = DecimalFormat2.createFormat(preKomma, postKomma);
	}

	public int getPreKomma() {
		return preKomma;
	}

	public int getPostKomma() {
		return postKomma;
	}

	public DecimalFormat2 getFormater() {
		return formater;
	}

	public void setFormater(DecimalFormat2 formater) {
		this.formater = formater;
	}

	public void setSeparatorTyp(int type) {
		DecimalFormatSymbols s = DecimalFormatSymbols.getInstance(Locale.getDefault());
		if (type == SEPARATOR_DOT) {
			s.setDecimalSeparator('.');
		} else if (type == SEPARATOR_COMMA) {
			s.setDecimalSeparator(',');
		}
		formater.setDecimalFormatSymbols(s);
		separatorSet = true;
	}

	public Object clone() throws CloneNotSupportedException {
		KNumberFormat f = (KNumberFormat) super.clone();
		f.formater = (DecimalFormat2) formater.clone();
		return f;
	}

	public String formatValue(Object value, DecimalFormat2[] formats, int unitMode) {
		if (!(value instanceof Number)) {
			return String.valueOf(value);
		}
		DecimalFormat2 f = formats != null && unitMode >= 0 && unitMode < formats.length && formats[unitMode] != null
				? formats[unitMode] : formater;
		if (f == formater && !separatorSet) {
			f.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.getDefault()));
		}
		return f.format(((Number) value).doubleValue());
	}
}
