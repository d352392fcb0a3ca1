// Stands in for the host framework's KvPlausibilityVerifier: checks a value against plausibility ranges,
// given as pairs of bounds {min1, max1, min2, max2, ...} (a null bound is open); the value is plausible
// when it lies in one of the ranges or when there are none.
package com.garravan.kemro.kv.input.touch;

public class KvPlausibilityVerifier {

    public boolean isValuePlausible(Number value, Number[] ranges) {
        if (ranges == null || ranges.length < 2) {
            return true;
        }
        double v = value.doubleValue();
        for (int i = 0; i + 1 < ranges.length; i += 2) {
            if ((ranges[i] == null || v >= ranges[i].doubleValue()) && (ranges[i + 1] == null || v <= ranges[i + 1].doubleValue())) {
                return true;
            }
        }
        return false;
    }
}
