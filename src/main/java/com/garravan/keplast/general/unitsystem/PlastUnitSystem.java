package com.garravan.keplast.general.unitsystem;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.AbstractUnitPlast;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.PlastUnit;
import com.garravan.keplast.general.unitsystem.model.AbsUnitSettings;
import com.garravan.keplast.general.unitsystem.model.IUnitSettings;
import com.garravan.keplast.general.unitsystem.model.UnitSettings;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Das singleton PlastUnitSystem stellt die exemplarische Implementation des IUnitSystem
 * strategy pattern's dar.
 * Es ist Listener fuer Benutzerwechsel und laedt dann die Einheiten-Vorlage des Benutzers.
 */
public class PlastUnitSystem
	implements IUnitSystem, UserChangedListener
{
	private final static Category LOG = Category.getInstance(PlastUnitSystem.class.getName());


	/** singleton instance */
	private static PlastUnitSystem instance = null;

	/** reference to user of this system */
	private static AbstractUser user = null;
	
	/** reference to the settings represents the access possibilities of this unit system */
	private IUnitSettings settings = null;

	private static boolean useUserTemplates = true;


	/**
	 * liefert die singleton instanz und registriert sie beim ersten Aufruf als UserChangedListener
	 */
	public static synchronized PlastUnitSystem getInstance() {
		// Creation and listener registration happen together under the class lock, so the listener
		// is registered exactly once.
		if (instance == null) {
			instance = new PlastUnitSystem();
			user = HmiUserService.getService().getCurrentUser();

			HmiUserService.getService().addUserChangedListener(instance);
		}

		return instance;
	}


	/**
	 * private constructor to guarantee the singleton pattern
	 */	
	private PlastUnitSystem() {
		settings = new UnitSettings();
	}
	
	
	/**
	 * Deaktiviert die benutzerbezogenen Einheiten-Vorlagen.
	 * Bei einem Benutzerwechsel wird dann nicht die Vorlagendatei
	 * fuer diesen Benutzer geladen. Sollte es bereits eine Datei mit dem
	 * Namen Units_<BenutzerName> geben, wird diese ignoriert.
	 */	
	public static void disableUserTemplates() {
		useUserTemplates = false;
	}

	
	/**
	 * Methode um die settings fuer das unit-system zu holen
	 *
	 * @return settings
	 */
	public IUnitSettings getSettings() {
		return settings;
	}


	/**
	 * The old settings are cloned before loading the user template so a difference can be
	 * detected; if cloning fails the display is refreshed unconditionally.
	 */
	public void userChanged(UserChangedEvent e) {
		// set member to the new user
		user = e.getUser();

		// clone old settings to make it possible to check for new differences
		AbsUnitSettings oldSettings = null;
		boolean performChange = false;
		
		try {
			oldSettings = (AbsUnitSettings) settings.clone();
		}
		catch (CloneNotSupportedException ex) {
			performChange = true;
		}

		if (useUserTemplates)
			loadTemplate();
		
		if (oldSettings != null && oldSettings.hasDifferences(settings))
			performChange = true;
		
		if (performChange) {
			// Unit mode 4 triggers the display refresh used everywhere in this class.
			HmiVariableService.getService().setUnitMode(4);
		}
	}


	/**
	 * Methode wird zum Einheitensystem notify gemacht, wenn unitsettings sich geaendert haben
	 *
	 * @param settings enthaelt die neuen einheiten wie sie verwendet werden sollen
	 */
	public void changeUnit(IUnitSettings settings) {
		if (settings != null) {
			settings.copyInto(this.settings);
		}

		// aktualisiere die Anzeige
		HmiVariableService.getService().setUnitMode(4);

		// Every change through the dialog is persisted to the per user template file when allowed.
		saveUserTemplate();
	}


	/**
	 * Diese Methode muss aufgerufen werden, bevor das umstellen der Einheiten durchgefuehrt wird!
	 * @return true, wenn die Plastimat-globalen Einheiten geaendert werden duerfen, ansonst false
	 */
	public boolean canWriteToGlobalUnits() {
		return true;
	}


	/**
	 * Methode wird zum ende vom Format update aufgerufen, aktuell nur globaler service
	 *
	 * @param units list of all units which have formats that have to be updated
	 */
	public void modifyFormats(KUnit[] units) {
		if (units != null) {
			for (int i = 0; i < units.length; i++) {
				HmiVariableService.getService().unitChanged(units[i]);
			}
		}
	}


	/**
	 * A null or empty name yields "Units_<login>.dat" with spaces turned into underscores, e.g.
	 * user "Max Muster" gives Units_Max_Muster.dat; the user is the one logged in when the unit
	 * system started, or the last one userChanged set.
	 */
	public static String createUserTemplatePath(String sFile) {
		if (sFile == null || sFile.equals("")) {
			sFile = new StringBuffer("Units_")
				.append(user.getName().replace(' ', '_')) //LeerZeichen in Loginame entfernt
				.toString();
		}
		if (sFile.endsWith(".dat") == false) {
			// extension muss auch gespeichert werden, da muss auch beim Laden dran gedacht werden!
			sFile = new StringBuffer(sFile).append(".dat").toString();
		}

		return new StringBuffer(String.valueOf(UnitUtils.getUnitPersistencePath())).append(sFile).toString();
	}


	protected boolean saveUserTemplate() {
		// wenn user das entsprechende recht hat einheiten zu aendern
		if (useUserTemplates && user.hasWritePermission()) {
			return saveTemplate(createUserTemplatePath(null));
		}
		return false;
	}


	public synchronized boolean saveTemplate(String sFile) {
		// abspeichern
		return settings.saveSettings(sFile);
	}


	public boolean loadTemplate() {
		return loadTemplate(createUserTemplatePath(null));
	}


	public synchronized boolean loadTemplate(String sFile) {
		// load the new setting from file
		boolean bRet = settings.loadSettings(sFile);
		
		// update also all units in table with new script
		updateUnitsInTable();

		return bRet;
	}


	public synchronized void loadSettings(IUnitSettings settings) {
		if (settings != null && settings.hasDifferences(this.settings)) {
			settings.copyInto(this.settings);

			// aktualisiere die Anzeige
			HmiVariableService.getService().setUnitMode(4);

			// aktualisiere die transformation in den units
			updateUnitsInTable();
		}
	}


	/**
	 * Both the absolute and the relative unit tables are updated; an exception in either stops the
	 * scan but units already collected still get their formats refreshed.
	 */
	private void updateUnitsInTable() {
		// unit script erst ausführen wenn instance != null ist, da im Konstruktor
		// der PlastUnit-objekte das script abgearbeitet wird
		if (instance == null)
			return;

		// hole sich die units aus der tabelle und update dort den sub-transformer
		Vector fomatChanges = new Vector();

		try {
			// frage nach dem script entsprechend der tabellen-keys
			Hashtable unitTable = PlastUnit.getUnitTableAbs();
			Enumeration enum0 = unitTable.elements();
			AbstractUnitPlast unit = null;
			
			while (enum0.hasMoreElements()) {
				unit = (AbstractUnitPlast) enum0.nextElement();
				
				// notify to refresh all the formats
				if (unit.setSubTransformer(settings.getTransformerName(unit))) {
					fomatChanges.addElement(unit.getKUnitInstance());
				}
			}
			
			// frage nach dem script entsprechend der tabellen-keys, diesmal für relative units
			unitTable = PlastUnit.getUnitTableRel();
			enum0 = unitTable.elements();
			
			while (enum0.hasMoreElements()) {
				unit = (AbstractUnitPlast) enum0.nextElement();
				
				// notify to refresh all the formats
				if (unit.setSubTransformer(settings.getTransformerName(unit))) {
					fomatChanges.addElement(unit.getKUnitInstance());
				}
			}
		}
		catch(Exception ex) {
			LOG.error( "Error during update unit table!", ex );
		}

		if( !fomatChanges.isEmpty() ) {
			// notify to refresh all the formats
			KUnit[] aUnits = new KUnit[fomatChanges.size()];
			fomatChanges.copyInto( aUnits );
			modifyFormats( aUnits );
		}
	}
}
