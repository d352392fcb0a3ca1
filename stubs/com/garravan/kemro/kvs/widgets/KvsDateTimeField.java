// Stands in for the host framework's date and time field bound to a PLC variable: shows the date
// (mode 0), date and time (mode 1, the default) or time (mode 2) of the variable in the short style of
// the current language, and writes an entered date.
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.plc.variable.KVariable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;

public class KvsDateTimeField extends KvsTextField {
	public static final int MODE_DATE = 0, MODE_DATETIME = 1, MODE_TIME = 2;
	private int mode = MODE_DATETIME;

	public KvsDateTimeField() {
		super();
	}

	public void setMode(int mode) {
		this.mode = mode;
		updateText();
	}

	/** Shows a text instead of the variable's value. */
	public void setValue(String text) { setText(text); }

	private DateFormat format() {
		switch (mode) {
		case MODE_DATE: return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		case MODE_TIME: return DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
		default: return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
		}
	}

	public void updateText() {
		KVariable v = delegator.getKVariable();
		if (v == null) return;
		try {
			setText(format().format(v.getDateValue()));
		} catch (Exception e) {
			setText(v.getStringValue());
		}
	}

	protected Object toPlcValue(String text) {
		try {
			return format().parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public String getStringValue() { return getText(); }

}
