package com.garravan.keplast.general.unitsystem.pdp;

import com.garravan.kemro.kvs.util.AbstractUnitSelectPanel;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.AbstractUnitPlast;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.keplast.general.unitsystem.IUnitSystem;
import com.garravan.keplast.general.unitsystem.UnitUtils;
import com.garravan.keplast.general.unitsystem.model.IUnitSettings;
import com.garravan.keplast.general.unitsystem.model.UnitSettings;

/**
 * Unit system stores all settings...
 */
public class PDPUnitSystem
  implements IUnitSystem
{

	/** singleton instanz */
	private static PDPUnitSystem instance = null;

	private IUnitSettings settings = null;

	/**
	 * singleton zugriffsfunktion
	 */
	public static PDPUnitSystem getInstance()
	{
		// Lazy creation without synchronization; two threads calling this at the same time could
		// each build an instance.
		if (null == PDPUnitSystem.instance)
		{
			PDPUnitSystem.instance = new PDPUnitSystem();
		}
		return PDPUnitSystem.instance;
	}

	/**
	 * Constructor of the unit system
	 * <li>Allocates unit settings
	 * <li>Allocates unit select panel
	 * <li>Loads the settings template
	 */
	private PDPUnitSystem()
	{
		super();
		this.settings = new UnitSettings();
		// The constructor installs the PDP panel into a static field, so asking for the singleton
		// also changes the global select panel.
		AbstractUnitSelectPanel.customUnitSelectPanel = new PDPUnitSelectPanel();
		// A missing template file is only logged, and the defaults from UnitsDefault.dat stay in
		// effect.
		loadTemplate();
	}
	
	/**
	 * Returns the current allocated transformer name of the passed unit.
	 */
	public String getTransformerNameRetain(AbstractUnitPlast unit)
	{
		return this.settings.getTransformerName(unit);
	}
	
	public IUnitSettings getSettings()
	{
		return this.settings;
	}

	
	/**
	 * Decides whether the current user on given component can change units
	 * for the global unit system
	 * 
	 * @return true if user can change
	 */
	public boolean canWriteToGlobalUnits()
	{
		// Always false, so the PDP never lets users write to the global units.
		return false;
	}
	
	/**
	 * Changes the current unit system to the passed settings<BR>
	 * <li>Copies the passed settings into the current ones</li>
	 * <li>Saves the new settings</li>
	 */
	public void changeUnit(IUnitSettings settings)
	{
		if (settings != null)
		{
			// A null argument skips the copy but still saves the current settings.
			settings.copyInto(this.settings);
		}
		saveTemplate();
	}
	
	/**
	 * The passed units will not be changed but will be updated, so that all
	 * units will display according to the new selected settings.
	 * 
	 * @param units list of units that will change behaviour
	 */
	public void modifyFormats(KUnit[] units)
	{
		if (units != null)
		{
			for (int i = 0; i < units.length; i++)
			{
				HmiVariableService.getService().unitChanged(units[i]);
			}
		}
	}

	/*
	 * Settingstemplate
	 */

	/**
	 * Retrieves location of the templete file
	 */
	private String getTemplatePath()
	{
		String sTemplatePath;
		sTemplatePath = UnitUtils.getUnitPersistencePath() + "PDPSettings.dat";
		return sTemplatePath;
	}

	/**
	 * Saves the current settings to the template file if the current user
	 * has write permission.
	 */
	protected synchronized boolean saveTemplate()
	{
		// Without write permission nothing is saved, and the in-memory change still stays in
		// place.
		if (HmiUserService.getService().getCurrentUser().hasWritePermission() == false)
		{
			return false;
		}
		return this.settings.saveSettings(getTemplatePath());
	}

	/**
	 * Loads current settings from the template file
	 */
	public synchronized boolean loadTemplate()
	{
		return this.settings.loadSettings(getTemplatePath());
	}
}
