package system.hmi;

import com.ibm.log4j.Category;

/**
 * Relative contact force transformation in bar based on the nozzle cylinder data.
 */

public class TrnsContactForceBarRel extends AbsTrnsKNForceRelCylinderBased
{

	// Statisches Logger-Objekt für diese Klasse
	private static final Category LOG = Category.getInstance(TrnsContactForceBarRel.class.getName());


	public TrnsContactForceBarRel()
	{
		// Uses the two-argument constructor, so the reference is never cleared here.
		super("Nozzle1.sv_CylinderData", 0.00001);
	}

	protected Category getLogger() {	
		return LOG;
	}

}
