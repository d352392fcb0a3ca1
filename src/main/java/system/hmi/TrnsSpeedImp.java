package system.hmi;

import com.garravan.kemro.plc.variable.TransformIsoImperial;

/**
 * Used to transform the spped in ISO units to Imp. speed units
 *
 */
public class TrnsSpeedImp implements TransformIsoImperial {

	static double factor = 25.4;

	public Number isoToImperial(Number value) {
		double val = value.doubleValue();

		// Dividing by 25.4 turns millimetres into inches, e.g. 254 gives 10.0; imperialToIso
		// multiplies back.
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
		return 1;
	}

}
