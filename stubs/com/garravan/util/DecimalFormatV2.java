/* Stands in for the host's DecimalFormatV2: a decimal format with a fixed count of digits after the point. */
package com.garravan.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class DecimalFormatV2 extends DecimalFormat {
	public DecimalFormatV2(int preKomma, int postKomma) {
		super("0", DecimalFormatSymbols.getInstance());
		setGroupingUsed(false);
		setMinimumIntegerDigits(1);
		setMinimumFractionDigits(Math.max(0, postKomma));
		setMaximumFractionDigits(Math.max(0, postKomma));
	}

	public String formatValue(double value) {
		return format(value);
	}
}
