package system.hmi;

import com.ibm.log4j.Category;

/**
 * Relative clamp force transformation based on the maximum clamp force.
 */

public class TrnsClampForceRel extends AbsTrnsRelativeBasedSingleSV
{

	// Statisches Logger-Objekt für diese Klasse
	private static final Category LOG = Category.getInstance(TrnsClampForceRel.class.getName());
	

	public TrnsClampForceRel()
	{
		super();
		
		// The reference is fixed to the maximum clamp force, independent of any direction.
		setVariableName("Mold1.sv_ClampForce.rMaxClampForce");
	}

	protected Category getLogger() {
		return LOG;
	}
	
    public void setRelativeSubName(String sSubName) 
    {
    	// Direction sub-names are swallowed so they cannot replace the fixed clamp force
    	// reference; other names still reach the superclass.
    	if ("Forward".equals(sSubName) || "Backward".equals(sSubName))
    	{
    		// Ignore the tags
    	}
    	else if ("ForwardSpec".equals(sSubName))
    	{
    		// Ignore the tags
    	}
    	else
    	{
    		super.setRelativeSubName(sSubName);
    	}

    }

	/**
	 * Relative values are shown without decimals in both unit systems.
	 */
	public int calcPostKommaImperial(int isoPostkomma) {
		return 0;
	}

	public int calcPostKommaIso(int isoPostkomma) {
		return 0;
	}
}
