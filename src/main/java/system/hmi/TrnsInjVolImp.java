package system.hmi;

import com.garravan.kemro.plc.variable.TransformIsoImperial;

/**
 * Convert injection volume: everything in context of ISO with CM3
 * to IN3 imperial.
 * 
 */
public class TrnsInjVolImp implements TransformIsoImperial {

	/**
	 * Cubic centimetres per cubic inch; ISO values are divided by it, e.g. 163.87 cm3 gives 10
	 * in3.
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
