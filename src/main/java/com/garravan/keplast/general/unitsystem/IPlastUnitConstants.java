/*
 * Shared constants of the unit system; the setup dialogs load their texts from the bundle named
 * here.
 */
package com.garravan.keplast.general.unitsystem;

/**
 * Schnittstelle der Konstanten fuer das PlastUnit-System
 */
public interface IPlastUnitConstants
{
	String sRESOURCE_BUNDLE = "com.garravan.keplast.general.unitsystem.text.UnitSetupMask_texts";

	String sCURRENT_FILE_VERSION = ";FileFormatVersion=1.0;";
	String sDEFAULT_ENTRY_NAME = "Default";
}
