/*
 * Converts pressure by multiplying by 14.50377 toward imperial and dividing on the way back.
 * Imperial values get two more digits before the comma and none after it.
 */
package system.hmi;

import com.garravan.kemro.plc.variable.TransformIsoImperial;

public class TrnsPressureImp implements TransformIsoImperial {
	static double factor = 14.50377; 

	public Number isoToImperial(Number value) {
		double val = value.doubleValue();
		return new Double(val * factor);
	}

	public Number imperialToIso(Number value) {
		double val = value.doubleValue();
		return new Double(val / factor);
	}

	public int calcPreKomma(int isoPreKomma) {
		return isoPreKomma + 2;
	}

	public int calcPostKomma(int isoPostKomma) {
		return 0;
	}

}
