package system.hmi;

import com.ibm.log4j.Category;

/**
 * Relative ejector force transformation based on the maximum ejector pressure
 * of the selected direction.
 */

public class TrnsEjectorForceRel extends AbsTrnsRelativeBasedSingleSV
{

	// Statisches Logger-Objekt für diese Klasse
	private static final Category LOG = Category.getInstance(TrnsEjectorForceRel.class.getName());


	/**
	 *  Selects the ejector reference variable for the direction sub-names
	 *  "ForwardSpec", "Forward" and "Backward".
	 */
    public void setRelativeSubName(String sSubName) 
    {
    	// Each direction maps to its own maximum pressure; null and other names go to the
    	// superclass.
    	if ("ForwardSpec".equals(sSubName))
    	{
    		setVariableName("Ejector1.sv_rMaxPressureFwdSpec");
    	}
    	else if ("Forward".equals(sSubName))
    	{
    		setVariableName("Ejector1.sv_rMaxPressureFwd");
    	}
    	else if ("Backward".equals(sSubName))
    	{
    		setVariableName("Ejector1.sv_rMaxPressureBwd");
    	}
    	else
    	{
    		super.setRelativeSubName(sSubName);
    	}

    }


	protected Category getLogger() {	
		return LOG;
	}

	/* (non-Javadoc)
	 * @see system.hmi.AbsTrnsRelativeBasedSingleSV#calcPostKommaIso(int)
	 */
	public int calcPostKommaIso(int isoPostkomma) {
		// Relative values are shown without decimals in both unit systems.
		return 0;
	}

	/* (non-Javadoc)
	 * @see system.hmi.AbsTrnsRelativeBasedSingleSV#calcPostKommaImperial(int)
	 */
	public int calcPostKommaImperial(int isoPostkomma) {
		return 0;
	}
}
