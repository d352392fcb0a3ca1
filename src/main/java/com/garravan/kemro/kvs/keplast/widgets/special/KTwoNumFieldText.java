package com.garravan.kemro.kvs.keplast.widgets.special;

import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.keplast.widgets.AbsVarLabelWidget;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Two number fields, each followed by its unit label, sharing one text label; precision, size and
 * level settings are applied to both fields.
 */
public class KTwoNumFieldText extends AbsVarLabelWidget implements IKPWidgetsConstants, IKPBeanLayout {

  private KvsNumField numfieldLeft = new KvsNumField();
  private KvsNumField numfieldRight = new KvsNumField();
  private KUnitLabelTip unitlabelLeft = new KUnitLabelTip();
  private KUnitLabelTip unitlabelRight = new KUnitLabelTip();
  private Dimension dimPrefSizeNumfield = new Dimension(DIMENSION_NUMFIELD);

  public KTwoNumFieldText() {
    this("SHORT_TEXT");
  }

  public KTwoNumFieldText(String labelType) {
    super(labelType);

    unitlabelLeft.setJustification(32);
    unitlabelRight.setJustification(32);

    add(numfieldLeft);
    add(unitlabelLeft);
    add(numfieldRight);
    add(unitlabelRight);
  }

  public void setVariableLeft(String sVariable) {
    // The shared label follows whichever variable was set last, left or right.
    setVariableText(sVariable);
    numfieldLeft.setVariable(sVariable);
    unitlabelLeft.setVariable(sVariable);
  }

  public void setVariableRight(String sVariable) {
    setVariableText(sVariable);
    numfieldRight.setVariable(sVariable);
    unitlabelRight.setVariable(sVariable);
  }

  public void setVariableText(String sVariable) {
    super.setVariable(sVariable);
  }

  /**
   * Sets the value of the left numfield.
   */
  public void setValueLeft(String newValue) {
    numfieldLeft.setValue(newValue);

  }

  public void setValueRight(String newValue) {
    numfieldRight.setValue(newValue);

  }

  /**
   * Sets the visible of this units. Is it an property.
   */
  public void setUnitVisibleLeft(boolean b) {
    unitlabelLeft.setVisible(b);
  }

  /**
   * Returns true if this units is visible. False otherwise.
   */
  public boolean isUnitVisibleLeft() {
    return unitlabelLeft.isVisible();
  }

  /**
   * Sets the visible of this units. Is it an property.
   */
  public void setUnitVisibleRight(boolean b) {
    unitlabelRight.setVisible(b);
  }

  /**
   * Gets the visible of this units.
   */
  public boolean isUnitVisibleRight() {
    return unitlabelRight.isVisible();
  }

  /**
   * Sets the width of the unit fields.
   */
  public void setUnitFieldWidth(int width) {
    beanLayout.setUnitWidth(width);
  }

  /**
   * Clearing the unit's variable may throw; that is ignored so the label is removed from the
   * widget anyway.
   */
  public void removeUnitLeft() {
    try {
      unitlabelLeft.setVariable(null);
    }
    catch (Exception e) {
    }
    remove(unitlabelLeft);
  }
  
  /**
   * A removed unit has no parent, which is what marks it as removed.
   */
  public boolean isUnitRemovedLeft(){
    if(unitlabelLeft.getParent() == null)
      return true;
    return false;
  }

  public void removeUnitRight() {
    try {
      unitlabelRight.setVariable(null);
    }
    catch (Exception e) {
    }
    remove(unitlabelRight);
  }
  
  public boolean isUnitRemovedRight(){
    if(unitlabelRight.getParent() == null)
      return true;
    return false;
  }

  /**
   * Changes the text of the left unit.
   */
  public void setTextUnitLeft(String sTextUnitLeft) {
    // The variable is detached first so a later value change cannot overwrite the fixed text.
    unitlabelLeft.setVariable(null);
    unitlabelLeft.setText(sTextUnitLeft);
  }

  /**
   * Changes the text of the right unit.
   */
  public void setTextUnitRight(String sTextUnitRight) {
    unitlabelRight.setVariable(null);
    unitlabelRight.setText(sTextUnitRight);
  }

  /**
   * Gets the variable String from numfield left,
   */
  public String getVariableLeft() {
    return numfieldLeft.getVariable();
  }

  /**
   * Gets the variable String from numfield right,
   */
  public String getVariableRight() {
    return numfieldRight.getVariable();
  }

  /**
   * Set the preferred size for KvsNumField.
   */
  public void setPreferredSizeNumField(int width, int height) {
    this.setPreferredSizeNumField(new Dimension(width, height));
  }

  /**
   * Set the preferred size for NunField.
   */
  public void setPreferredSizeNumField(Dimension dim) {
    // The same Dimension object is shared by both fields and returned by the getter, so changes to
    // it affect all of them.
    dimPrefSizeNumfield = dim;
    numfieldLeft.setPreferredSize(dimPrefSizeNumfield);
    numfieldRight.setPreferredSize(dimPrefSizeNumfield);
  }

  /**
   * Sets the number of postcomma positions.<BR>
   */
  public void setPostCommaImp(int newPostCommaImp) {
    numfieldLeft.setPostCommaImp(newPostCommaImp);
    numfieldRight.setPostCommaImp(newPostCommaImp);

  }

  /**
   * Sets the number of precomma positions.<BR>
   */
  public void setPreCommaImp(int newPreCommaImp) {
    numfieldLeft.setPreCommaImp(newPreCommaImp);
    numfieldRight.setPreCommaImp(newPreCommaImp);

  }

  /**
   * Sets the number of postcomma positions.<BR>
   */
  public void setPostCommaISO(int newPostCommaISO) {
    numfieldLeft.setPostCommaISO(newPostCommaISO);
    numfieldRight.setPostCommaISO(newPostCommaISO);

  }

  /**
   * Sets the number of precomma positions.<BR>
   */
  public void setPreCommaISO(int newPreCommaISO) {
    numfieldLeft.setPreCommaISO(newPreCommaISO);
    numfieldRight.setPreCommaISO(newPreCommaISO);

  }
  
  public int getPostCommaISO(){
    // Getters read only the left field; they match the right one only while values are set through
    // the paired setters.
    return numfieldLeft.getPostCommaISO();
  }

  public int getPreCommaISO(){
    return numfieldLeft.getPreCommaISO();
  }

  /**
   * Sets the editable of this numfield. Is it an property.
   */
  public void setEditableLeft(boolean b) {
    numfieldLeft.setEditable(b);
  }

  /**
   * Returns true if the numLeft is editable. False otherwise.
   */
  public boolean isEditableLeft() {
    return numfieldLeft.isEditable();
  }

  /**
   * Sets the editable of this numfield. Is it an property.
   */
  public void setEditableRight(boolean b) {
    numfieldRight.setEditable(b);
  }

  /**
   * Returns true if the numRight is editable. False otherwise.
   */
  public boolean isEditableRight() {
    return numfieldRight.isEditable();
  }

  /**
   * Sets the enabled of this numfield. Is it an property.
   */
  public void setEnabled(boolean b) {
    setEnabledLeft(b);
    setEnabledRight(b);
  }

  /**
   * Returns true if this numfield is enabled. False otherwise.
   */
  public boolean isEnabled() {
    // Reports enabled only when both fields are enabled.
    if (isEnabledLeft() && isEnabledRight())
      return true;
    else
      return false;
  }

  /**
   * Sets the enabled of this numfield left. Is it an property.
   */
  public void setEnabledLeft(boolean b) {
    numfieldLeft.setEnabled(b);
  }

  /**
   * Returns true if this numfield Left is enabled. False otherwise.
   */
  public boolean isEnabledLeft() {
    return numfieldLeft.isEnabled();
  }

  /**
   * Sets the enabled of this numfield right. Is it an property.
   */
  public void setEnabledRight(boolean b) {
    numfieldRight.setEnabled(b);
  }

  /**
   * Returns true if this numfield Right is enabled. False otherwise.
   */
  public boolean isEnabledRight() {
    return numfieldRight.isEnabled();
  }

  /**
   * Returns the preferred size.
   */
  public Dimension getPreferredSizeNumfield() {
    return dimPrefSizeNumfield;
  }

  /**
   * Sets the number of columns to use for default layout calculations.
   */
  public void setPreferredColumns(int preferredColumns) {
    numfieldLeft.setPreferredColumns(preferredColumns);
    numfieldRight.setPreferredColumns(preferredColumns);
  }

  /**
   * Gets the number of columns to use for default layout calculations.
   */
  public int getPreferredColumns() {
    return numfieldLeft.getPreferredColumns();
  }

  /**
   * Set the background color for the numField.
   */
  public void setBackgroundFieldLeft(Color colorBackground) {
    numfieldLeft.setBackground(colorBackground);
  }

  /**
   * Get the background color for the numField.
   */
  public Color getBackgroundFieldLeft() {
    return numfieldLeft.getBackground();
  }

  /**
   * Set the background color for the numField.
   */
  public void setBackgroundFieldRight(Color colorBackground) {
    numfieldRight.setBackground(colorBackground);
  }

  /**
   * Get the background color for the numField.
   */
  public Color getBackgroundFieldRight() {
    return numfieldRight.getBackground();
  }

  /**
   * Sets the input Level of this widget.
   */
  public void setInputLevel(int newInputLevel) {
    numfieldLeft.setInputLevel(newInputLevel);
    numfieldRight.setInputLevel(newInputLevel);
    // Both fields take the level first, then the widget itself.
    super.setInputLevel(newInputLevel);
  }

  /**
   * Sets the display level of this widget.
   */
  public void setDisplayLevel(int newDisplayLevel) {
    numfieldLeft.setDisplayLevel(newDisplayLevel);
    numfieldRight.setDisplayLevel(newDisplayLevel);
    super.setDisplayLevel(newDisplayLevel);
  }

}
