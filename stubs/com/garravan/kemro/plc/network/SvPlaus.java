/* Stands in for the host's SvPlaus: plausibility ranges of a variable, pairs {min, max}; a value is plausible inside any one of them. */
package com.garravan.kemro.plc.network;

public class SvPlaus {
	private Number[][] limit;

	public SvPlaus(double[] min, double[] max) {
		setLimit(min, max);
	}

	public void setLimit(double[] min, double[] max) {
		limit = new Number[Math.min(min.length, max.length)][];
		for (int i = 0; i < limit.length; i++) {
			limit[i] = new Number[] { new Double(min[i]), new Double(max[i]) };
		}
	}

	public Number[][] getLimit() {
		return limit;
	}

	public boolean isPlausible(double value) {
		for (int i = 0; i < limit.length; i++) {
			if (value >= limit[i][0].doubleValue() && value <= limit[i][1].doubleValue()) {
				return true;
			}
		}
		return limit.length == 0;
	}
}
