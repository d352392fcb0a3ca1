package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.keplast.general.BaseMachineEquipment;

/**
 * Relative clamp force transformation in psi based on the mold cylinder data.
 * The cylinder reference is only used when the mold has the directlock option.
 */

public class TrnsClampForcePsiRel extends AbsTrnsKNForceRelCylinderBased
{

	// Statisches Logger-Objekt für diese Klasse
	private static final Category LOG = Category.getInstance(TrnsClampForcePsiRel.class.getName());


	public TrnsClampForcePsiRel()
	{
		// Scale 0.0001450377, with the trailing flag set; the cylinder reference is dropped below
		// when absent.
		super("Mold1.sv_CylinderData", 0.0001450377, true);
		
		if (!BaseMachineEquipment.hasOption("Mold1", BaseMachineEquipment.SUB_OPTION_MOLD_DIRECTLOCK)) {
			// Without directlock the mold has no cylinder reference, so the name is cleared after
			// the superclass constructor ran.
			super.sCylinderDataName = null;
		}
	}

	protected Category getLogger() {	
		return LOG;
	}
}
