package com.garravan.keplast.general.unitsystem.pdp;

import com.garravan.keplast.general.unitsystem.AbsUnitSetupDialog;

import java.util.Locale;

/**
 * Unit setup dialog for the PDP unit system
 */
public class UnitSetupDialogPDP
  extends AbsUnitSetupDialog
{

	/**
	 * constructor of UnitSetupDialogPDP
	 */
	public UnitSetupDialogPDP()
	{
		// Always edits the PDP singleton's settings, so opening this dialog creates the unit
		// system if it does not exist yet.
		super(PDPUnitSystem.getInstance());

		setTitle(textBundle.getString("titleDialogPDP"));
	}

	public void changeLocale(Locale locale)
	{
		super.changeLocale(locale);
		try
		{
			// A missing title text only keeps the old title here; the constructor has no such
			// catch.
			setTitle(textBundle.getString("titleDialogPDP"));
		}
		catch (Exception ex)
		{
			// keep the old title if the text is missing
		}
	}
}
