/*
 * Converts a ramp force value to 100000 divided by it, using the same formula in both directions,
 * so applying it twice returns the input. A zero input becomes Double.MAX_VALUE instead of being
 * divided.
 */
package system.hmi;

import com.garravan.kemro.plc.variable.ISwapMinMaxPlausValues;
import com.garravan.kemro.plc.variable.TransformIsoImperial;

public final class TrnsMaxRampForce implements
		TransformIsoImperial, ISwapMinMaxPlausValues {



	final static int factor = 100000;

	public TrnsMaxRampForce() {
		super();
	}

	public Number isoToImperial(Number number) {
        if (number.doubleValue() == 0)
            return (new Double(Double.MAX_VALUE));
        else
		    return new Double(factor / number.doubleValue());
	}

	public Number imperialToIso(Number number) {
        if (number.doubleValue() == 0)
            return (new Double(Double.MAX_VALUE));
        else
            return new Double(factor / number.doubleValue());
	}

	public int calcPreKomma(int isoPostkomma) {
		return isoPostkomma;
	}

	public int calcPostKomma(int isoPostkomma) {
		return 0;
	}

	/**
	 * Returns true because the reciprocal reverses order: limits of 100 and 1000 become 1000 and
	 * 100.
	 */
	public boolean swapMinMaxPlausValues() {
		return true;
	}
}
