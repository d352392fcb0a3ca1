/* Stands in for the host's KUnit: the unit of a variable, between the PLC's ISO value and the shown value. This base shows
 * the value unchanged with the unit's name as text; the program's unit class (setting "UnitClass") loads the transformers
 * that the PLC's unit data name. The unit mode (0 ISO, 1 imperial, 2 ISO relative, 3 imperial relative) is global. */
package com.garravan.kemro.plc.variable;

import com.garravan.kemro.plc.network.SvNetworkClient;
import com.ibm.log4j.Category;

import java.util.Hashtable;

public class KUnit {
	protected static final Category CAT = Category.getInstance(KUnit.class.getName());
	/** The units by name, absolute and (keyed with their function unit) relative ones. */
	protected static Hashtable absUnitTable = new Hashtable();
	protected static Hashtable relUnitTable = new Hashtable();
	protected static int unitMode = 0;

	private String name;

	/** A kind of unit mode that a setting offers. */
	public static class Type {
		private int type;

		public Type(int type) {
			this.type = type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	public KUnit() {
	}

	public static int getUnitMode() {
		return unitMode;
	}

	/** Sets the global unit mode (0..3); called by the variable service. */
	public static void setUnitMode(int mode) {
		unitMode = mode;
	}

	public static int getAbsUnitCnt() {
		return absUnitTable.size();
	}

	public static int getRelUnitCnt() {
		return relUnitTable.size();
	}

	public synchronized void init(String fuName, String absUnitName, String relUnitName, SvNetworkClient svClient) {
		name = absUnitName;
	}

	/** Called for each variable that uses the unit; this base has no reference variables to tell. */
	protected void registerVariable(KVariable variable) {
	}

	protected KVariable[] getReferenceVars() {
		return null;
	}

	public String getUnitText() {
		return name == null ? SysVarTextObject.NOVALUE : name;
	}

	public String getUnitText(int unitMode) {
		return getUnitText();
	}

	public String getPdUnitText() {
		return getUnitText();
	}

	public String getPdUnitText(int unitMode) {
		return getUnitText(unitMode);
	}

	public String getDescription() {
		return getUnitText();
	}

	public String getName() {
		return name;
	}

	public Number convertIsoToImperial(Number isoVal) {
		return convertIsoToImperial(isoVal, unitMode);
	}

	public Number convertIsoToImperial(Number isoVal, int unitMode) {
		return isoVal;
	}

	public Number convertImperialToIso(Number imperialVal) {
		return convertImperialToIso(imperialVal, unitMode);
	}

	public Number convertImperialToIso(Number imperialVal, int unitMode) {
		return imperialVal;
	}

	public Number convertIsoToPdValue(Number value, int unitMode) {
		return convertIsoToImperial(value, unitMode);
	}

	/** The digits before the point in each of the four unit modes. */
	public int[] calcPreKommas(int preKomma) {
		return new int[] { preKomma, preKomma, preKomma, preKomma };
	}

	public int[] calcPostKommas(int postKomma) {
		return new int[] { postKomma, postKomma, postKomma, postKomma };
	}

	public KNumberFormat getPdNumberFormat(KNumberFormat format) {
		return format;
	}

	public boolean swapMinMaxPlausValues() {
		return false;
	}

	public boolean hasRelativeTransformer(boolean ignoreNormation) {
		return false;
	}

	public String toString() {
		return "Unit " + name;
	}
}
