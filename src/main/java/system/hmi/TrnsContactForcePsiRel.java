package system.hmi;

import com.ibm.log4j.Category;

/**
 * Relative contact force transformation in psi based on the nozzle cylinder data.
 */

public class TrnsContactForcePsiRel extends AbsTrnsKNForceRelCylinderBased
{

	// Statisches Logger-Objekt für diese Klasse
	private static final Category LOG = Category.getInstance(TrnsContactForcePsiRel.class.getName());


	public TrnsContactForcePsiRel()
	{
		// Uses the two-argument constructor, so the reference is never cleared here.
		super("Nozzle1.sv_CylinderData", 0.0001450377);
	}

	protected Category getLogger() {	
		return LOG;
	}
}
