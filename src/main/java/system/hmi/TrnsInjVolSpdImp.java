package system.hmi;

import com.garravan.kemro.plc.variable.TransformIsoImperial;

/**
 * Convert injection speed: everything in context of ISO with CM3/s
 * to IN3/s imperial.
 *
 */
public class TrnsInjVolSpdImp implements TransformIsoImperial {

	/**
	 * Cubic centimetres per cubic inch; e.g. 32.77 cm3/s gives 2 in3/s.
	 */
	double f = 16.387064;
	
	public Number isoToImperial(Number n1) {
		
		double value = n1.doubleValue();
		return new Double(value / f);
	}

	public Number imperialToIso(Number n2) {
		
		double value = n2.doubleValue();
		return new Double(value * f);
	}

	public int calcPreKomma(int preisokomma) {
		
		return 2;
	}

	public int calcPostKomma(int postisokomma) {
		
		return 2;
	}

}
