package com.garravan.keplast.general.unitsystem.pdp;

import com.garravan.kemro.kv.util.KvLanguageManager;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.util.GlobalTextMan;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActionButton;
import com.garravan.kemro.kvs.util.AbstractUnitSelectPanel;
import com.garravan.keplast.general.unitsystem.AbsUnitSetupDialog;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

/**
 * Special extended UnitSelectPanel for the PDP. The only difference is the
 * provided button to call the UnitSetupDialogPDP.
 */
public class PDPUnitSelectPanel
  extends AbstractUnitSelectPanel
  implements ActionListener, LanguageChangedListener
{

	private KvPanel panelButton = new KvPanel();

	private AbsUnitSetupDialog dialog = null;

	/**
	 * button to open the dialog
	 */
	private KActionButton buttonOpendialog = new KActionButton();
	
	/**
	 * Current unit mode
	 */
	private int unitMode = 0;

	/**
	 * constructor
	 */
	public PDPUnitSelectPanel()
	{
		super();

		this.buttonOpendialog.addActionListener(this);

		// The text is set here for the current locale; languageChanged keeps it in step
		// afterwards.
		this.buttonOpendialog.setText(GlobalTextMan.getText("lUnitSetup", Locale.getDefault()));
		this.buttonOpendialog.setPreferredSize(120, 36);

		this.panelButton.add(this.buttonOpendialog, "West");

		add(this.panelButton, "North");

		// Registers with the shared language manager and is never removed, so the manager keeps
		// this panel alive.
		KvLanguageManager.sharedInstance().addLanguageChangedListener(this);
	}

	/**
	 * Current unit mode used by the unit label
	 */
	public int getUnitMode()
	{
		return unitMode;
	}
	
	/**
	 * For PDPs there is no radio button available
	 */
	public void hideAbsRelCheckbox()
	{	
	}
	
	/**
	 * 
	 * @see com.garravan.kemro.kvs.util.AbstractUnitSelectPanel#setUnitMode(int)
	 */
	public void setUnitMode(int mode) 
	{
		// Only stored for getUnitMode; nothing in this panel uses it to change its display.
		unitMode = mode;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource().equals(this.buttonOpendialog) == true)
		{
			// A new dialog is created on every click; the field holds only the latest one.
			dialog = new UnitSetupDialogPDP();
			dialog.showDialog();
		}
	}
	
	/**
	 * Updates the button text to the new language.
	 * 
	 * @param evt The language changed event, which provides the new language.
	 */
	public void languageChanged(LanguageChangedEvent evt)
	{
		this.buttonOpendialog.setText(GlobalTextMan.getText("lUnitSetup", evt.getLocale()));
	}
}
