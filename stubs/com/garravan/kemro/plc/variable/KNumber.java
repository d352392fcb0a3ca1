/* Stands in for the host's KNumber: a numeric PLC variable; integer types hold Integer or Long, REAL and LREAL hold Double. */
package com.garravan.kemro.plc.variable;

import java.util.Date;

public class KNumber extends KVariable {
	public KNumber(String name, int iecType) {
		super(name, iecType, zero(iecType));
	}

	private static boolean isReal(int t) {
		return t == 9 || t == 10;
	}

	private static boolean isLong(int t) {
		return t == 6 || t == 7 || t == 8 || t == 11 || t == 28 || t == 30;
	}

	private static Number zero(int t) {
		return isReal(t) ? (Number) new Double(0) : isLong(t) ? (Number) Long.valueOf(0) : Integer.valueOf(0);
	}

	protected Object coerce(Object v) throws VartypeException {
		double d;
		if (v instanceof Number) {
			d = ((Number) v).doubleValue();
		} else if (v instanceof Boolean) {
			d = ((Boolean) v).booleanValue() ? 1 : 0;
		} else if (v instanceof Date) {
			d = ((Date) v).getTime();
		} else if (v instanceof String) {
			try {
				d = Double.parseDouble(((String) v).trim());
			} catch (NumberFormatException e) {
				throw new VartypeException(getName() + ": \"" + v + "\" is no number");
			}
		} else {
			throw new VartypeException(getName() + ": " + v + " is no number");
		}
		int t = getIecType();
		return isReal(t) ? (Number) new Double(d) : isLong(t) ? (Number) Long.valueOf(Math.round(d)) : Integer.valueOf((int) Math.round(d));
	}

	protected KFormat defaultFormat() {
		return new KNumberFormat(isReal(getIecType()) ? 6 : 10, isReal(getIecType()) ? 2 : 0);
	}

	public Number getNumberValue() {
		return (Number) getValue();
	}

	public int getIntValue() {
		return getNumberValue().intValue();
	}

	public double getDoubleValue() {
		return getNumberValue().doubleValue();
	}
}
