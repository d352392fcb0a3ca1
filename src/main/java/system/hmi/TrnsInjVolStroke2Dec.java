package system.hmi;

/**
 * Convert injection stroke/position: everything in context of ISO with MMCub
 * to B_ISO_MM gerichtet, with two post comma positions
 */
public class TrnsInjVolStroke2Dec extends TrnsInjVolStroke {

	/**
	 * Only the decimal places differ; the conversion is inherited unchanged.
	 */
	public int calcPostKommaImperial(int postkomma) {
		return 2;
	}
	
	public int calcPostKommaIso(int postkomma) {
		return 2;
	}

}
