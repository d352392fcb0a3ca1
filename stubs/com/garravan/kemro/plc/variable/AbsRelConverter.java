/* Stands in for the host's AbsRelConverter: a unit transformer between a relative PLC value and the shown value that
 * depends on reference variables (e.g. a percentage of a maximum pressure). init registers the references; when one
 * changes, the variables that use the converter are told their unit changed (reason 2). */
package com.garravan.kemro.plc.variable;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;

import java.util.Vector;

public abstract class AbsRelConverter implements TransformIsoImperial, ValueChangedListener {
	private KVariable[] referenceVars;
	private final Vector users = new Vector();

	/** The relative PLC value as shown. */
	public abstract Number isoRelativToValue(Number value);

	/** The shown value as the relative PLC value. */
	public abstract Number valueToIsoRelativ(Number value);

	/** The digits after the point in the ISO unit modes; as many as the PLC value unless a converter says otherwise. */
	public int calcPostKommaIso(int isoPostKomma) {
		return isoPostKomma;
	}

	public int calcPostKommaImperial(int isoPostKomma) {
		return isoPostKomma;
	}

	/** Adds the reference variables of the function unit fu to the vector. */
	protected abstract void registerReferenceVariables(Vector variables, String fu);

	/** The relative PLC value as shown in the imperial unit modes; as in the ISO ones unless a converter says otherwise. */
	public Number imperialRelativToValue(Number value) {
		return isoRelativToValue(value);
	}

	public Number valueToImperialRelativ(Number value) {
		return valueToIsoRelativ(value);
	}

	private static boolean imperial() {
		return KUnit.getUnitMode() % 2 == 1;
	}

	public Number isoToImperial(Number iso) {
		return imperial() ? imperialRelativToValue(iso) : isoRelativToValue(iso);
	}

	public Number imperialToIso(Number shown) {
		return imperial() ? valueToImperialRelativ(shown) : valueToIsoRelativ(shown);
	}

	public int calcPreKomma(int isoPreKomma) {
		return isoPreKomma;
	}

	public int calcPostKomma(int isoPostKomma) {
		return imperial() ? calcPostKommaImperial(isoPostKomma) : calcPostKommaIso(isoPostKomma);
	}

	public void init(String fu) {
		Vector v = new Vector();
		registerReferenceVariables(v, fu);
		referenceVars = new KVariable[v.size()];
		v.copyInto(referenceVars);
		for (int i = 0; i < referenceVars.length; i++) {
			referenceVars[i].addListener(this);
		}
	}

	public KVariable[] getReferenceVars() {
		return referenceVars;
	}

	/** A variable that shows its value through this converter. */
	public void registerVariable(KVariable variable) {
		if (!users.contains(variable)) {
			users.addElement(variable);
		}
	}

	/** A reference changed: the users' shown values change. */
	public void valueChanged(ValueChangedEvent e) {
		if (e.getReason() != 0) {
			return;
		}
		Object[] u = users.toArray();
		for (int i = 0; i < u.length; i++) {
			((KVariable) u[i]).fireValueChanged(2);
		}
	}
}
