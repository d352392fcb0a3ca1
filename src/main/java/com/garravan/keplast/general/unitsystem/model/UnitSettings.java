package com.garravan.keplast.general.unitsystem.model;

import com.garravan.kemro.plc.variable.AbstractUnitPlast;

/**
 * Represents the current plc settings
 */
public class UnitSettings
  extends AbsUnitSettings
{

	/**
	 * constructor for plc unit settings with default settings
	 */
	public UnitSettings()
	{
		super("UnitsDefault.dat");
	}
	
	/**
	 * Inits the transformer to use within the passed unit for PLC settings
	 * and returns the old transformation name.
	 */
	public Object setTransformerName(AbstractUnitPlast unit)
	{
		// Takes the transformer from the unit's sub-transformer, unlike the PD settings, which use
		// the PD transformer.
		return setTransformerName(unit, unit.getSubTransformerRAW().getTransformerClassName());	
	}

}
