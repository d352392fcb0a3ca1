/*
 * Binds the relative-based single-variable transform to the fixed variable
 * Injection1.sv_rMaxRotationPlast and reports zero decimal places for both unit systems.
 */
package system.hmi;

import com.ibm.log4j.Category;

public class TrnsRotationRelMax extends AbsTrnsRelativeBasedSingleSV {
	
	private static final Category LOG =  Category.getInstance( TrnsRotationRelMax.class.getName() );

	public TrnsRotationRelMax()
	{
		super();
		setVariableName("Injection1.sv_rMaxRotationPlast");
	}	
	
	protected Category getLogger() 
	{
		return LOG;
	}	
	
	public void setRelativeSubName(String sSubName) 
	{
		// Forward, Backward and ForwardSpec are dropped here; any other subname, null included,
		// goes to the base class.
		if((!"Forward".equals(sSubName)) && (!"Backward".equals(sSubName)) && (!"ForwardSpec".equals(sSubName)))
		{			
			super.setRelativeSubName(sSubName);	
		}		
	}

	public int calcPostKommaImperial(int isoPostkomma) {
		return 0;
	}

	public int calcPostKommaIso(int isoPostkomma) {
		return 0;
	}
}
