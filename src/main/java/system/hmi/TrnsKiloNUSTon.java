package system.hmi;

import com.garravan.kemro.plc.variable.TransformIsoImperial;

/**
 * Convert clamping force: everything in context of ISO with KN
 * to UST imperial.
 *  
 */
public class TrnsKiloNUSTon implements TransformIsoImperial {

	// tons per kN
	final static double factorLongTon = 0.10036111203;
	final static double factorShortTon = 0.11240441692;
	/**
	 * Static and not final, so a change affects every instance; the long ton factor is only used
	 * if assigned here.
	 */
	static double factor = factorShortTon;	// short ton is the default
    	
	public Number isoToImperial(Number n) {
		// Example: 100 kN times 0.1124 gives about 11.2 short tons.
		return new Double( n.doubleValue() * factor );
	}

	public Number imperialToIso( Number n2 ) {
		return new Double( n2.doubleValue() / factor );  
	}

	public int calcPreKomma( int preisokomma ) {
		return preisokomma;
	}

	public int calcPostKomma(int postisokomma) {
		return 1;
	}

}
