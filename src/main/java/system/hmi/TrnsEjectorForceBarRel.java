package system.hmi;

import com.ibm.log4j.Category;

/**
 * Relative ejector force transformation in bar based on the ejector cylinder data.
 */

public class TrnsEjectorForceBarRel extends AbsTrnsKNForceRelCylinderBased
{

	// Statisches Logger-Objekt für diese Klasse
	private static final Category LOG = Category.getInstance(TrnsEjectorForceBarRel.class.getName());


	public TrnsEjectorForceBarRel()
	{
		// Uses the two-argument constructor, so the reference is never cleared here.
		super("Ejector1.sv_CylinderData", 0.00001);
	}

	protected Category getLogger() {	
		return LOG;
	}

}
