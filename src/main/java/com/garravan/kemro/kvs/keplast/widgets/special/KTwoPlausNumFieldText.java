package com.garravan.kemro.kvs.keplast.widgets.special;

import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KPlausNumField;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.keplast.widgets.AbsVarLabelWidget;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Widget with one text label and two plausibility-checked number fields, each followed by its own
 * unit label; all four children are added in a fixed order that the bean layout places them in.
 */
public class KTwoPlausNumFieldText extends AbsVarLabelWidget implements IKPWidgetsConstants, IKPBeanLayout {

	private KPlausNumField plausNumfieldLeft = new KPlausNumField();
	private KPlausNumField plausNumfieldRight = new KPlausNumField();
	private KUnitLabelTip unitLabelLeft = new KUnitLabelTip();
	private KUnitLabelTip unitLabelRight = new KUnitLabelTip();

	/**
	 * Shared preferred size for both number fields; setPreferredSizeNumfield stores the given
	 * object itself and hands that same instance to both fields.
	 */
	private Dimension dimPrefSizeNumfield = new Dimension(DIMENSION_NUMFIELD);

	/**
	 * Erzeugt einen KTwoPlausNumFieldText mit dem Label-Typ SHORT_TEXT.
	 */
	public KTwoPlausNumFieldText() {
		this("SHORT_TEXT");
	}

	/**
	 * Erzeugt einen KTwoPlausNumFieldText mit einem bestimmten Label-Typ.
	 * @param labelType Typ des Labels.
	 */
	public KTwoPlausNumFieldText(String labelType) {
		super(labelType);
		// Both unit labels get the same justification value as the ramp widgets in this package
		// use for their unit labels.
		unitLabelLeft.setJustification(32);
		unitLabelRight.setJustification(32);
		// Order of adding matters for the layout: left field, left unit, right field, right unit.
		add(plausNumfieldLeft);
		add(unitLabelLeft);
		add(plausNumfieldRight);
		add(unitLabelRight);
	}

	/**
	 * Setzt dem KPlausableNumfield und dem dazugehörenden Label die KOM-Variable.
	 */
	public void setVariableLeft(String sVariable) {
		// The text label always follows the most recently set side, so calling setVariableRight
		// after setVariableLeft leaves the label bound to the right variable.
		KTwoPlausNumFieldText.this.setVariableText(sVariable);
		plausNumfieldLeft.setVariable(sVariable);
		unitLabelLeft.setVariable(sVariable);
	}

	/**
	 * Setzt dem KPlausableNumfield und dem dazugehörenden Label die KOM-Variable.
	 */
	public void setVariableRight(String sVariable) {
		// Overwrites whatever the left setter bound to the text label.
		KTwoPlausNumFieldText.this.setVariableText(sVariable);
		plausNumfieldRight.setVariable(sVariable);
		unitLabelRight.setVariable(sVariable);
	}

	/**
	 * Setzt die Variable 'Lower Limit' für die Plausibilitätsüberprüfung.
	 */
	public void setVariableLowerLimitLeft(String sVariableLowerLimit) {
		plausNumfieldLeft.setVariableLowerLimit(sVariableLowerLimit);
	}

	/**
	 * Gibt die Variable 'Lower Limit' für die Plausibilitätsüberprüfung zurück.
	 */
	public String getVariableLowerLimitLeft() {
		return plausNumfieldLeft.getVariableLowerLimit();
	}

	/**
	 * Setzt die Variable 'Upper Limit' für die Plausibilitätsüberprüfung.
	 */
	public void setVariableUpperLimitLeft(String sVariableUpperLimit) {
		plausNumfieldLeft.setVariableUpperLimit(sVariableUpperLimit);
	}

	/**
	 * Gibt die Variable 'Upper Limit' für die Plausibilitätsüberprüfung zurück.
	 */
	public String getVariableUpperLimitLeft() {
		return plausNumfieldLeft.getVariableUpperLimit();
	}

	/**
     * Setzt die Variable 'Lower Limit' für die Plausibilitätsüberprüfung.
    */
	public void setVariableLowerLimitRight(String sVariableLowerLimit) {
		plausNumfieldRight.setVariableLowerLimit(sVariableLowerLimit);
	}

	/**
	 * Gibt die Variable 'Lower Limit' für die Plausibilitätsüberprüfung zurück.
	 */
	public String getVariableLowerLimitRight() {
		return plausNumfieldRight.getVariableLowerLimit();
	}

	/**
	 * Setzt die Variable 'Upper Limit' für die Plausibilitätsüberprüfung.
	 */
	public void setVariableUpperLimitRight(String sVariableUpperLimit) {
		plausNumfieldRight.setVariableUpperLimit(sVariableUpperLimit);
	}

	/**
	 * Gibt die Variable 'Upper Limit' für die Plausibilitätsüberprüfung zurück.
	 */
	public String getVariableUpperLimitRight() {
		return plausNumfieldRight.getVariableUpperLimit();
	}

	/**
	 * Setzt die Toleranz des linken Feldes.
	 */
	public void setToleranceLeft(double dTolerance) {
		plausNumfieldLeft.setTolerance(dTolerance);
	}

	/**
	 * Gibt die Toleranz des linken Feldes zurück.
	 */
	public double getToleranceLeft() {
		return plausNumfieldLeft.getTolerance();
	}

	/**
	 * Setzt die Toleranz des rechten Feldes.
	 */
	public void setToleranceRight(double dTolerance) {
		plausNumfieldRight.setTolerance(dTolerance);
	}

	/**
	 * Gibt die Toleranz des rechten Feldes zurück.
	 */
	public double getToleranceRight() {
		return plausNumfieldRight.getTolerance();
	}

	/**
	 * Setzt dem Label die KOM-Variable.
	 */
	public void setVariableText(String sVariable) {
		// Binds only the inherited label, not either number field.
		super.setVariable(sVariable);
	}

	/**
	 * Setzt einen neuen linken Wert.
	 */
	public void setValueLeft(String newValue) {
		plausNumfieldLeft.setValue(newValue);
	}

	/**
	 * Setzt einen neuen rechten Wert.
	 */
	public void setValueRight(String newValue) {
		plausNumfieldRight.setValue(newValue);
	}

	/**
	 * Setzt die Sichtbarkeit der Unit
	 */
	public void setUnitVisibleLeft(boolean b) {
		unitLabelLeft.setVisible(b);
	}

	/**
	 * Wahr wenn Unit angezeigt wird
	 */
	public boolean isUnitVisibleLeft() {
		return unitLabelLeft.isVisible();
	}

	/**
	 * Setzt die Sichtbarkeit der Unit
	 */
	public void setUnitVisibleRight(boolean b) {
		unitLabelRight.setVisible(b);
	}

	/**
	 * Wahr wenn Unit angezeigt wird
	 */
	public boolean isUnitVisibleRight() {
		return unitLabelRight.isVisible();
	}

	public void setUnitFieldWidth(int width) {
		// Applies to the layout's unit column width, so both unit labels are affected at once.
		beanLayout.setUnitWidth(width);
	}

	/**
	 * Entfernt die linke Masseinheit
	 */
	public void removeUnitLeft() {
		// Unbinding may throw; any failure is ignored so the label is still removed from the
		// panel.
		try {
			unitLabelLeft.setVariable(null);
		} catch (Exception e) {
			;
		}
		// The left label object is kept after removal, so the left unit setters still work on it
		// afterwards.
		remove(unitLabelLeft);
	}

	/**
	 * Wahr wenn Unit entfernt
	 */
	public boolean isUnitRemovedLeft() {
		// Removal is detected by the label no longer having a parent.
		if (unitLabelLeft.getParent() == null) {
			return true;
		}
		return false;
	}

	/**
	 * Entfernt die rechte Masseinheit
	 */
	public void removeUnitRight() {
		// Unbinding may throw; any failure is ignored so the label is still removed from the
		// panel.
		try {
			unitLabelRight.setVariable(null);
		} catch (Exception e) {
			;
		}
		remove(unitLabelRight);
	}

	/**
	 * Wahr wenn Unit entfernt
	 */
	public boolean isUnitRemovedRight() {
		if (unitLabelRight.getParent() == null) {
			return true;
		}
		return false;
	}

	/**
	 * Setzt die linke Masseinheit 
	 */
	public void setTextUnitLeft(String sTextUnitLeft) {
		// Unbinding first keeps a variable-driven unit from overwriting the fixed text.
		unitLabelLeft.setVariable(null);
		unitLabelLeft.setText(sTextUnitLeft);
	}

	/**
	 * Setzt die rechte Masseinheit 
	 */
	public void setTextUnitRight(String sTextUnitRight) {
		unitLabelRight.setVariable(null);
		unitLabelRight.setText(sTextUnitRight);
	}

	/**
	 * Liefert die KOM-Variable des linken Numfield.
	 */
	public String getVariableLeft() {
		return plausNumfieldLeft.getVariable();
	}

	/**
	 * Liefert die KOM-Variable des rechten Numfield.
	 */
	public String getVariableRight() {
		return plausNumfieldRight.getVariable();
	}

	/**
	 * Setzt die PreferredSize des Numfields.
	 */
	public void setPreferredSizeNumfield(int width, int height) {
		setPreferredSizeNumfield(new Dimension(width, height));
	}

	/**
	 * Setzt die PreferredSize des Numfields.
	 */
	public void setPreferredSizeNumfield(Dimension dim) {
		// The caller's Dimension is kept by reference; changing it later changes the reported size
		// without notifying the fields.
		dimPrefSizeNumfield = dim;
		plausNumfieldLeft.setPreferredSize(dimPrefSizeNumfield);
		plausNumfieldRight.setPreferredSize(dimPrefSizeNumfield);
	}

	/**
	 * Setzt die Anzahl Nachkommastellen (ohne ISO) neu fest.
	 */
	public void setPostCommaImp(int newPostCommaImp) {
		plausNumfieldLeft.setPostCommaImp(newPostCommaImp);
		plausNumfieldRight.setPostCommaImp(newPostCommaImp);
	}
	/**
	 * Setzt die Anzahl Vorkommastellen (ohne ISO) neu fest.
	 */
	public void setPreCommaImp(int newPreCommaImp) {
		plausNumfieldLeft.setPreCommaImp(newPreCommaImp);
		plausNumfieldRight.setPreCommaImp(newPreCommaImp);
	}

	/**
	 * Setzt die Anzahl Nachkommastellen (inkl. ISO) neu fest.
	 */
	public void setPostCommaISO(int newPostCommaISO) {
		plausNumfieldLeft.setPostCommaISO(newPostCommaISO);
		plausNumfieldRight.setPostCommaISO(newPostCommaISO);
	}
	/**
	 * Setzt die Anzahl Vorkommastellen (inkl. ISO) neu fest.
	 */
	public void setPreCommaISO(int newPreCommaISO) {
		plausNumfieldLeft.setPreCommaISO(newPreCommaISO);
		plausNumfieldRight.setPreCommaISO(newPreCommaISO);
	}

	/**
	 * Liefert die Anzahl Nachkommastellen (inkl. ISO) zurück.
	 */
	public int getPostCommaISO() {
		// Both fields are always set to the same digit counts, so reading the left one stands for
		// both.
		return plausNumfieldLeft.getPostCommaISO();
	}
	/**
	 * Liefert die Anzahl Vorkommastellen (inkl. ISO) zurück.
	 */
	public int getPreCommaISO() {
		return plausNumfieldLeft.getPreCommaISO();
	}

	public void setEditableLeft(boolean b) {
		plausNumfieldLeft.setEditable(b);
	}

	public boolean isEditableLeft() {
		return plausNumfieldLeft.isEditable();
	}

	public void setEditableRight(boolean b) {
		plausNumfieldRight.setEditable(b);
	}

	public boolean isEditableRight() {
		return plausNumfieldRight.isEditable();
	}

	public void setEnabledLeft(boolean b) {
		plausNumfieldLeft.setEnabled(b);
	}

	public boolean isEnabledLeft() {
		return plausNumfieldLeft.isEnabled();
	}

	public void setEnabledRight(boolean b) {
		plausNumfieldRight.setEnabled(b);
	}

	public boolean isEnabledRight() {
		return plausNumfieldRight.isEnabled();
	}

	public Dimension getPreferredSizeNumfield() {
		return dimPrefSizeNumfield;
	}

	public void setPreferredColumns(int preferredColumns) {
		plausNumfieldLeft.setPreferredColumns(preferredColumns);
		plausNumfieldRight.setPreferredColumns(preferredColumns);
	}

	public int getPreferredColumns() {
		// Returns the left field's value; the setter keeps both fields equal.
		return plausNumfieldLeft.getPreferredColumns();
	}

	public void setLowerLimitLeft(double dLowerLimitValue) {
		plausNumfieldLeft.setLowerLimit(dLowerLimitValue);
	}

	public double getLowerLimitValueLeft() {
		return plausNumfieldLeft.getLowerLimitValue();
	}

	public void setLowerLimitRight(double dLowerLimitValue) {
		plausNumfieldRight.setLowerLimit(dLowerLimitValue);
	}

	public double getLowerLimitValueRight() {
		return plausNumfieldRight.getLowerLimitValue();
	}

	public void setUpperLimitLeft(double dUpperLimitValue) {
		plausNumfieldLeft.setUpperLimit(dUpperLimitValue);
	}

	public double getUpperLimitValueLeft() {
		return plausNumfieldLeft.getUpperLimitValue();
	}

	public void setUpperLimitRight(double dUpperLimitValue) {
		plausNumfieldRight.setUpperLimit(dUpperLimitValue);
	}

	public double getUpperLimitValueRight() {
		return plausNumfieldRight.getUpperLimitValue();
	}

	public void setUseLowerToleranceLeft(boolean bUseLowerTolerance) {
		plausNumfieldLeft.setUseLowerTolerance(bUseLowerTolerance);
	}

	public boolean isUseLowerToleranceLeft() {
		return plausNumfieldLeft.isUseLowerTolerance();
	}

	public void setUseLowerToleranceRight(boolean bUseLowerTolerance) {
		plausNumfieldRight.setUseLowerTolerance(bUseLowerTolerance);
	}

	public boolean isUseLowerToleranceRight() {
		return plausNumfieldRight.isUseLowerTolerance();
	}

	public void setUseUpperToleranceLeft(boolean bUseUpperTolerance) {
		plausNumfieldLeft.setUseUpperTolerance(bUseUpperTolerance);
	}

	public boolean isUseUpperToleranceLeft() {
		return plausNumfieldLeft.isUseUpperTolerance();
	}

	public void setUseUpperToleranceRight(boolean bUseUpperTolerance) {
		plausNumfieldRight.setUseUpperTolerance(bUseUpperTolerance);
	}

	public boolean isUseUpperToleranceRight() {
		return plausNumfieldRight.isUseUpperTolerance();
	}

	public void setBackgroundFieldLeft(Color colorBackground) {
		plausNumfieldLeft.setBackground(colorBackground);
	}

	public Color getBackgroundFieldLeft() {
		return plausNumfieldLeft.getBackground();
	}

	public void setBackgroundFieldRight(Color colorBackground) {
		plausNumfieldRight.setBackground(colorBackground);
	}

	public Color getBackgroundFieldRight() {
		return plausNumfieldRight.getBackground();
	}

	/**
	 * Setzt das InputLevel des Widgets
	 * @param newInputLevel Das InputLevel
	 */
	public void setInputLevel(int newInputLevel) {
		// Children are updated before the base widget so both fields carry the new level when the
		// base class reacts.
		plausNumfieldLeft.setInputLevel(newInputLevel);
		plausNumfieldRight.setInputLevel(newInputLevel);
		super.setInputLevel(newInputLevel);
	}

	/**
	 * Setzt das DisplayLevel des Widgets
	 * @param newDisplayLevel Das DisplayLevel
	 */
	public void setDisplayLevel(int newDisplayLevel) {
		// Same order as setInputLevel: fields first, then the base widget.
		plausNumfieldLeft.setDisplayLevel(newDisplayLevel);
		plausNumfieldRight.setDisplayLevel(newDisplayLevel);
		super.setDisplayLevel(newDisplayLevel);
	}
}
