package system.hmi;

import com.garravan.kemro.plc.variable.TransformIsoImperial;

/**
 * Convert hydraulic motor torque from ISO to imperial.
 * 
 */
public class TrnsIsoImpTorque implements TransformIsoImperial {

	/**
	 * Static and not final, so a change affects every instance. ISO values are multiplied by it.
	 */
	static double factor = 0.7375621;
	
	public Number isoToImperial(Number n) {
		return new Double( n.doubleValue() * factor );
	}

	public Number imperialToIso( Number n2 ) {
		return new Double( n2.doubleValue() / factor );  
	}

	public int calcPreKomma( int preisokomma ) {
		// Digits before the comma are kept as given for ISO.
		return preisokomma;
	}

	public int calcPostKomma(int postisokomma) {
		return 1;
	}

}
