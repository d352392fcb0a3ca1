/*
 * Chooses the speed-limit variable suffix from a relative subname for the relative-based
 * single-variable transform, and reports zero decimal places for both unit systems.
 */
package system.hmi;

import com.ibm.log4j.Category;

public class TrnsSpeedRel extends AbsTrnsRelativeBasedSingleSV {

	private static Category LOG =  Category.getInstance( TrnsSpeedRel.class.getName() );	
	
	public void setRelativeSubName(String sSubName) {
		// Forward, ForwardSpec, Backward and Relative each select their own suffix; any other
		// subname, null included, goes to the base class.
		if("Forward".equals(sSubName))
			setVariableName(".sv_rMaxSpeedFwd");
		else if("ForwardSpec".equals(sSubName))
			setVariableName(".sv_rMaxSpeedFwdSpec");
		else if("Backward".equals(sSubName))
			setVariableName(".sv_rMaxSpeedBwd");
		else if("Relative".equals(sSubName))
			setVariableName(".sv_rMaxSpeed");
		else
			super.setRelativeSubName(sSubName);
	}

	protected Category getLogger() 
	{
		return LOG;
	}

	public int calcPostKommaImperial(int isoPostkomma) {
		return 0;
	}

	public int calcPostKommaIso(int isoPostkomma) {
		return 0;
	}
	
}
