/*
 * Converts force between kN and tons with one constant factor: ISO values are multiplied by it and
 * imperial values divided, so each direction undoes the other.
 */
package system.hmi;

import com.garravan.kemro.plc.variable.TransformIsoImperial;

/**
 * Convert force: everything in context of ISO with KN
 * to tons.
 *  
 */
public class TrnsKiloNTons implements TransformIsoImperial {

    final static double factor = 0.1019716005;
    
	public Number isoToImperial(Number n) {
		return new Double( n.doubleValue() * TrnsKiloNTons.factor );
	}

	public Number imperialToIso( Number n2 ) {
		return new Double( n2.doubleValue() / TrnsKiloNTons.factor );  
	}

	public int calcPreKomma( int preisokomma ) {
		return preisokomma;
	}

	/**
	 * Ignores the ISO setting and always returns zero decimal places.
	 */
	public int calcPostKomma(int postisokomma) {
		return 0;
	}

}
