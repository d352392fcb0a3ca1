/* Stands in for the host's DecimalFormat2: the number format of a variable, digits before and after the decimal point. */
package com.garravan.kemro.plc.variable;

import com.garravan.util.DecimalFormatV2;

public class DecimalFormat2 extends DecimalFormatV2 {
	public DecimalFormat2(int preKomma, int postKomma) {
		super(preKomma, postKomma);
	}

	public static DecimalFormat2 createFormat(int preKomma, int postKomma) {
		return new DecimalFormat2(preKomma, postKomma);
	}
}
