// Stands in for the host framework's process data statistics: mean and (sample) standard deviation of
// the x samples (numbers, booleans as 1/0, dates as milliseconds).
package com.garravan.kemro.kvs.pdp.util;

import java.util.Date;

public class PdpCalculation {
	public static PdpCalcResult calculate(Object[] x, int typeX, Object[] y, int typeY, PdpCalcResult result) {
		if (result == null) result = new PdpCalcResult();
		double[] mx = meanAndDeviation(x);
		result.meanX = mx[0];
		result.sX = mx[1];
		return result;
	}

	private static double[] meanAndDeviation(Object[] samples) {
		if (samples == null || samples.length == 0) return new double[] { 0, 0 };
		double sum = 0, sq = 0;
		int n = 0;
		for (Object o : samples) {
			if (o == null) continue;
			double v = value(o);
			sum += v;
			sq += v * v;
			n++;
		}
		if (n == 0) return new double[] { 0, 0 };
		double mean = sum / n;
		double var = n > 1 ? Math.max(0, (sq - n * mean * mean) / (n - 1)) : 0;
		return new double[] { mean, Math.sqrt(var) };
	}

	static double value(Object o) {
		if (o instanceof Date) return ((Date) o).getTime();
		if (o instanceof Boolean) return ((Boolean) o).booleanValue() ? 1 : 0;
		return ((Number) o).doubleValue();
	}
}
