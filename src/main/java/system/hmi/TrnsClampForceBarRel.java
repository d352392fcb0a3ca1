package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.keplast.general.BaseMachineEquipment;

/**
 * Relative clamp force transformation in bar based on the mold cylinder data.
 * The cylinder reference is only used when the mold has the directlock option.
 */

public class TrnsClampForceBarRel extends AbsTrnsKNForceRelCylinderBased
{

	// Statisches Logger-Objekt für diese Klasse
	private static final Category LOG = Category.getInstance(TrnsClampForceBarRel.class.getName());

	public TrnsClampForceBarRel()
	{
		// Scale 0.00001, with the trailing flag set; the cylinder reference is dropped below when
		// absent.
		super("Mold1.sv_CylinderData", 0.00001, true);
		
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
