/* Stands in for the host's KDate: a DATE, DATE_AND_TIME or TIME_OF_DAY variable of the PLC. */
package com.garravan.kemro.plc.variable;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class KDate extends KVariable {
	public KDate(String name, int iecType) {
		super(name, iecType, new Date(0));
	}

	protected Object coerce(Object v) throws VartypeException {
		if (v instanceof Date) {
			return v;
		}
		if (v instanceof Number) {
			return new Date(((Number) v).longValue());
		}
		if (v instanceof String) {
			try {
				return new Date(Long.parseLong(((String) v).trim()));
			} catch (NumberFormatException e) {
				try {
					return DateFormat.getDateTimeInstance().parse((String) v);
				} catch (ParseException p) {
					// falls through
				}
			}
		}
		throw new VartypeException(getName() + ": " + v + " is no date");
	}

	protected KFormat defaultFormat() {
		return KFormat.getDefaultDateFormat(-1);
	}
}
