package com.garravan.keplast.general.unitsystem;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActionButton;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.keplast.general.unitsystem.model.IUnitSettings;

import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.Vector;

/**
 * Dialog für das einstellen des Einheiten-Systems
 */
public abstract class AbsUnitSetupDialog extends KvDialog implements KvDialogInfoInterface {
	/** die Ressource-Sprach-Tabelle */
	protected KPResourceBundle textBundle = KPResourceBundle.getBundle(IPlastUnitConstants.sRESOURCE_BUNDLE);


	protected KActionButton buttonRevokeFields = new KActionButton();

	private IUnitSystem unitSystem = null;
	protected IUnitSettings unitSettingsOld = null;
	protected IUnitSettings unitSettings = null;
	protected UnitSetupPanel unitSetupPanel = null;


	/** flag ob die Einheiten sich geaendert haben, diese Info wird nach dem schliessen
	 *  des Dialogs benoetigt */
	private boolean bUnitsChanged = false;


	/**
	 * Dialog-Konstruktor
	 *
	 * @param unitSystem unit system whose settings are edited by this dialog
	 */
	public AbsUnitSetupDialog(IUnitSystem unitSystem) {
		// Two dialog buttons are requested; option 0 is OK and option 2 keeps the dialog open in
		// getPressedOption.
		super(2, null, true);
		
		this.setDialogInfoInterface(this);
		this.unitSystem = unitSystem;
		unitSettingsOld = unitSystem.getSettings();

		try {
			// The dialog edits a clone so that the original settings stay untouched until OK and
			// can be used for the revoke button and the difference check.
			unitSettings = (IUnitSettings) unitSettingsOld.clone();
		}
		catch (CloneNotSupportedException ex) {
		}

		setHelpID( "UnitSetup.Dialog" );
		initialize();
	}


	private void initialize() {
		// create the main panel
		unitSetupPanel = new UnitSetupPanel(unitSettings);
		getContent().add(unitSetupPanel);

		buttonRevokeFields.setText(textBundle.getString("txtButtonRevoke"));
		buttonRevokeFields.addActionListener(this);
	}


	public void actionPerformed(ActionEvent ev)
	{
		if(ev.getSource().equals(buttonRevokeFields))
		{
			// Revoke restores the lists from the settings as they were when the dialog opened, not
			// from the last saved selection.
			unitSetupPanel.revokeSelectLists( unitSettingsOld );
		}
		else super.actionPerformed(ev);	// on CANCEL and OK Button
	}


	/**
	 * Ueberschriebene Methode fuer KvDialogInfoInterface
	 *
	 * @return true to close the dialog and false to keep the dialog open
	 */
	public boolean getPressedOption(int giOption) {
		// get changed unit settings and write it to the given unit settings
		if (giOption == 0) {
			// get selected units in each panel
			unitSetupPanel.storeSelectionToSettings( unitSettings );		

			// check if unit settings has a difference with old one
			if (unitSettingsOld.hasDifferences( unitSettings )) {
				// write fields in the right unit to the unitsettings-instance
				Vector vUnits = unitSetupPanel.writeSettingsToUnits( unitSettings, unitSystem.canWriteToGlobalUnits() );

				// Formats are refreshed only for units that writeSettingsToUnits reports as
				// changed; a null or empty result skips the refresh but changeUnit still runs.
				if (vUnits != null && !vUnits.isEmpty()) {
					// notify to refresh all the formats
					KUnit[] aUnits = new KUnit[vUnits.size()];
					vUnits.copyInto(aUnits);
					unitSystem.modifyFormats(aUnits);
				}

				// call unit system to do additionally updates if necessary
				unitSystem.changeUnit( unitSettings );

				// Set only when OK finds a difference, so hasUnitsChanged stays false after Cancel
				// or an unchanged OK.
				bUnitsChanged = true;
			}
		}
		else if (2 == giOption) {
			// do not close dialog
			return false;
		}

		return true;
	}


	public void showDialog() {
		// Reset on every show so the flag reflects only the most recent dialog session.
		bUnitsChanged = false;

		// maybe panel indicates a change!
		if ( (unitSetupPanel != null) && (unitSetupPanel.updatePanel() == true) ) {
			// Packed again only when the panel reports a layout change, before the dialog becomes
			// visible.
			pack();
		}
		super.showDialog();
	}


	public boolean hasUnitsChanged() {
		return bUnitsChanged;
	}


	public void changeLocale(Locale l) {
		try {
			// If the bundle for the locale cannot be loaded, the old texts stay and the panel is
			// still switched to the new locale.
			textBundle = KPResourceBundle.getBundle(IPlastUnitConstants.sRESOURCE_BUNDLE, l);
			buttonRevokeFields.setText(textBundle.getString("txtButtonRevoke"));
		}
		catch (Exception ex) {
		}
		if (unitSetupPanel != null) {
			unitSetupPanel.changeLocale(l);
		}
	}
}
