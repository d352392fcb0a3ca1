package system.hmi;

/**
 * Convert specific injection pressure of hydraulic injections to PSI.
 */
public class TrnsInjPressSpecPsi extends TrnsInjPressSpecBar {

	public TrnsInjPressSpecPsi() {
		
	    super();
	    
	    // Set after super() so it overrides the default factor of 1.0 used for bar.
	    super.dFactorBarToUnit = 14.50377;
	    
	}

}
