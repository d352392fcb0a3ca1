// Stands in for the host framework's actual value field: shows a value (numbers through its format when
// one is set); the user does not edit it.
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import java.text.DecimalFormat;

public class ActValueField extends KvTextFieldStd {
	private DecimalFormat format;

	public ActValueField() { setEditable(false); }

	public void setFormat(DecimalFormat format) { this.format = format; }

	public void setValue(String value) {
		if (format != null && value != null) {
			try {
				value = format.format(Double.parseDouble(value));
			} catch (NumberFormatException e) {
				// not a plain number: shown as it is
			}
		}
		setText(value);
	}
}
