package com.garravan.keplast.general.unitsystem.pdp;

import com.garravan.kemro.plc.variable.AbstractUnitPlast;
import com.garravan.keplast.general.unitsystem.model.AbsUnitSettings;

/**
 * Represents the current PD unit settings
 */
public class PdUnitSettings
  extends AbsUnitSettings
{

	/**
	 * constructor for PD unit settings with default settings
	 */
	public PdUnitSettings()
	{
		super("UnitsDefault.dat");
	}
	
	/**
	 * Inits the transformer to use within the passed unit for PD settings
	 * and returns the old transformation name.
	 */
	public Object setTransformerName(AbstractUnitPlast unit)
	{
		// Takes the transformer from the unit's PD transformer, not the sub-transformer used by
		// UnitSettings.
		return setTransformerName(unit, unit.getPdTransformerRAW().getTransformerClassName());
	}
	
}
