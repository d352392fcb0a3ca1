/*
 * Scales volts to millivolts by multiplying by 1000 and divides by 1000 to go back.
 */
package system.hmi;

import com.garravan.kemro.plc.variable.TransformIsoImperial;

/**
 * Used to transform volts to millivolts
 *
 */
public class TrnsVoltsMilliVolts implements TransformIsoImperial {

	static final double factor = 1000D;

	public Number isoToImperial(Number value) {
		double val = value.doubleValue();

		val *= factor;

		return new Double(val);
	}

	public Number imperialToIso(Number value) {
		double val = value.doubleValue();

		val /= factor;

		return new Double(val);
	}

	public int calcPreKomma(int isoPreKomma) {
		// Multiplying by 1000 moves the decimal point three places, so 9.99 becomes 9990 and needs
		// three more integer digits with no decimals.
		return isoPreKomma + 3;
	}

	public int calcPostKomma(int isoPostKomma) {
		return 0;
	}

}
