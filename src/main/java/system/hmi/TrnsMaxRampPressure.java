/*
 * Maps a ramp pressure value to 100000 divided by it with the same formula in both directions, so
 * the conversion is its own inverse; zero becomes Double.MAX_VALUE.
 */
package system.hmi;

import com.garravan.kemro.plc.variable.ISwapMinMaxPlausValues;
import com.garravan.kemro.plc.variable.TransformIsoImperial;

public class TrnsMaxRampPressure implements 
		TransformIsoImperial, ISwapMinMaxPlausValues {


	final static int factor = 100000;

	public TrnsMaxRampPressure() {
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

	public int calcPreKomma(int isoPrekomma) {
		return isoPrekomma;
	}

	/**
	 * Converted values show no decimal places, while the pre comma count passes through unchanged.
	 */
	public int calcPostKomma(int isoPostkomma) {
		return 0;
	}

	public boolean swapMinMaxPlausValues() {
		return true;
	}
}
