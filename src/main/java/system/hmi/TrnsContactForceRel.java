package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.keplast.general.BaseMachineEquipment;

/**
 * Relative contact force transformation of the nozzle.
 * An electric nozzle refers to the maximum contact force, a hydraulic nozzle
 * to the maximum pressure of the selected direction.
 */

public class TrnsContactForceRel extends AbsTrnsRelativeBasedSingleSV
{

	// Statisches Logger-Objekt für diese Klasse
	private static final Category LOG = Category.getInstance(TrnsContactForceRel.class.getName());
	
	private boolean		bNozzleElectric = false;

	public TrnsContactForceRel()
	{
		// Evaluated once at construction; a later equipment change needs a new instance.
		bNozzleElectric = BaseMachineEquipment.isDeviceElectric("Nozzle1");
	}

	/**
	 *  Selects the nozzle reference variable for the direction sub-names
	 *  "ForwardSpec", "Forward" and "Backward".
	 */
    public void setRelativeSubName(String sSubName) 
    {
    	// An electric nozzle uses the same maximum contact force for every direction; only
    	// hydraulic nozzles pick a direction-specific pressure.
    	if ("ForwardSpec".equals(sSubName))
    	{
    		if (bNozzleElectric)
    		{
    			setVariableName("Nozzle1.sv_rMaxContactForce");
    		}
    		else
    		{
    			setVariableName("Nozzle1.sv_rMaxPressureFwdSpec");
    		}
    	}
    	else if ("Forward".equals(sSubName))
    	{
    		if (bNozzleElectric)
    		{
    			setVariableName("Nozzle1.sv_rMaxContactForce");
    		}
    		else
    		{
    			setVariableName("Nozzle1.sv_rMaxPressureFwd");
    		}
    	}
    	else if ("Backward".equals(sSubName))
    	{
    		if (bNozzleElectric)
    		{
    			setVariableName("Nozzle1.sv_rMaxContactForce");
    		}
    		else
    		{
    			setVariableName("Nozzle1.sv_rMaxPressureBwd");
    		}
    	}
    	else
    	{
    		// Unknown sub-names, including null, fall through to the superclass.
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
