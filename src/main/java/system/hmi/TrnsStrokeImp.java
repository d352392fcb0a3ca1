package system.hmi;

import com.garravan.kemro.plc.variable.TransformIsoImperial;

/**
 * Used to transform the stroke in ISO units to Imp. length units
 *
 */
public class TrnsStrokeImp implements TransformIsoImperial {

	static final double factor = 25.4;

	public Number isoToImperial(Number value) {
		double val = value.doubleValue();

		// Dividing by 25.4 turns millimetres into inches, e.g. 50.8 gives 2.0 with two decimals
		// shown.
		val /= factor;

		return new Double(val);
	}

	public Number imperialToIso(Number value) {
		double val = value.doubleValue();

		val *= factor;

		return new Double(val);
	}

	public int calcPreKomma(int isoPreKomma) {
		return isoPreKomma;
	}

	public int calcPostKomma(int isoPostKomma) {
		return 2;
	}

}
