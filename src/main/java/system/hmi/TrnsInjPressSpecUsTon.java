package system.hmi;

/**
 * Convert specific injection pressure for electric machines to US tons.
 */
public class TrnsInjPressSpecUsTon extends TrnsInjPressSpecKN {

    /**
     * US (short) tons per kN
     */
    static final double factorShortTon = 0.11240441692;	

	public TrnsInjPressSpecUsTon() {
		
	    super();
	    
	    // Set after super() so the kN based factor is scaled to short tons.
	    super.dFactorKNToUnit = factorShortTon;
	    
	}

	
	/**
	 * calcPostKommaImperial
	 * 
	 * @param postkomma
	 * 
	 * @return The post comma position for imperial units
	 */
	public int calcPostKommaImperial( int postkomma ) {
		
		return 1;
		
	}

	/**
	 * calcPostKommaIso
	 * 
	 * @param postkomma
	 * 
	 * @return The post comma position for ISO units
	 */
	public int calcPostKommaIso( int postkomma ) {
		
		return 1;
		
	}
	
}
