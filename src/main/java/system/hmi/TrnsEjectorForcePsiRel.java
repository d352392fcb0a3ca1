package system.hmi;

import com.ibm.log4j.Category;

/**
 * Relative ejector force transformation in psi based on the ejector cylinder data.
 */

public class TrnsEjectorForcePsiRel extends AbsTrnsKNForceRelCylinderBased
{

	// Statisches Logger-Objekt für diese Klasse
	private static final Category LOG = Category.getInstance(TrnsEjectorForcePsiRel.class.getName());


	public TrnsEjectorForcePsiRel()
	{
		// Uses the two-argument constructor, so the reference is never cleared here.
		super("Ejector1.sv_CylinderData", 0.0001450377);
	}

	protected Category getLogger() {	
		return LOG;
	}
}
