/*
 * Contract the setup dialog works against: it reads getSettings, and on OK passes changed units to
 * modifyFormats, then calls changeUnit with the new settings.
 */
package com.garravan.keplast.general.unitsystem;

import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.keplast.general.unitsystem.model.IUnitSettings;

/**
 * <p>Title: IUnitSystem</p>
 *
 * <p>Description: Schnittstelle zum Einheiten-System des KePLast's</p>
 *
 */
public interface IUnitSystem
{
	IUnitSettings getSettings();

	boolean canWriteToGlobalUnits();

	void changeUnit( IUnitSettings unit );

	void modifyFormats( KUnit[] akUnits );
}
