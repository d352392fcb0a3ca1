/*
 * Combines a numeric input field, its unit label and a checkbox into one labelled widget.
 * setVariable binds the number field and the unit label to the same variable, while the checkbox
 * gets its own variable through setVariableChkBox. The preferred sizes of the number field and the
 * unit label are kept in fields, and the stored number-field size is applied again after each
 * digit-count change. Value, enabled and editable accessors act only on the number field; the
 * checkbox has its own enabled and state methods.
 */
package com.garravan.kemro.kvs.keplast.widgets;

import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.widgets.AbsVarLabelWidget;

import espial.awt.ELabel;

import java.awt.Dimension;

/**
 * KLintabField besteht aus einem Numfeld mit Unit-Label und einer Checkbox.
 * <br>
 */
public class KLintabField extends AbsVarLabelWidget 
                            implements IKPWidgetsConstants
{
  private KvsCheckBox m_chkBox         = new KvsCheckBox();
  private KvsNumField m_numField       = new KvsNumField();
  private KUnitLabelTip  m_unitLabel   = new KUnitLabelTip();
  /**
   * Starts as a copy of the shared default number-field size, so later changes to this field do
   * not alter the constant.
   */
  private Dimension m_prefSizeNumField = new Dimension(DIMENSION_NUMFIELD );
  private Dimension m_prefSizeUnit     = 
    new Dimension(IPlastConstants.iDEF_UNIT_FIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT);

  /**
   * Instanziiert ein Widget mit dem Beschriftungsstil "SHORT_TEXT".
   */
  public KLintabField() {
    this("SHORT_TEXT");
  }

  /**
   * Applies the unit size through its setter so the stored field and the label stay in step.
   * Children are added as number field, unit label, checkbox, then an empty label.
   */
  public KLintabField(String labelType) {
    super(labelType);
    m_unitLabel.setJustification(32);
    
    m_chkBox.setPreferredSize( 
      IPlastConstants.iDEF_FIELD_HEIGHT,
      IPlastConstants.iDEF_FIELD_HEIGHT);
    setPreferredSizeUnitLabel(m_prefSizeUnit);

    add(m_numField);
    add(m_unitLabel);
    add(m_chkBox);
    add(new ELabel());
  }
  
  public void setVariable(String sVariable) {
    super.setVariable(sVariable);
    // The unit label takes the same variable as the number field, so the field and its unit stay
    // tied to one value.
    m_numField.setVariable(sVariable);
    m_unitLabel.setVariable(sVariable);
  }
  
  public void setVariableChkBox(String sVariable) {
    m_chkBox.setVariable(sVariable);
  }

  public void setValue(String newValue) {
    m_numField.setValue(newValue);
  }

  
  public void setUnitVisible(boolean b) {
    m_unitLabel.setVisible(b);
  }

  
  public String getVariable() {
    return m_numField.getVariable();
  }
  
  /**
   * Stores the given Dimension itself, so getPreferredSizeNumField returns that same object.
   */
  public void setPreferredSizeNumField(Dimension dim) {
    this.m_prefSizeNumField = dim;
    m_numField.setPreferredSize(m_prefSizeNumField);
  }
  
  public void setPreferredSizeUnitLabel(Dimension dim) {
    this.m_prefSizeUnit = dim;
    m_unitLabel.setPreferredSize(m_prefSizeUnit);
  }
  
  public void setPostCommaImp(int newPostCommaImp) {
    m_numField.setPostCommaImp(newPostCommaImp);
    // Applies the stored size again after the digit setting changes; the other three digit setters
    // do the same.
    m_numField.setPreferredSize(m_prefSizeNumField);
  }

  public void setPreCommaImp(int newPreCommaImp) {
    m_numField.setPreCommaImp(newPreCommaImp);
    m_numField.setPreferredSize(m_prefSizeNumField);
  }

  public void setPostCommaISO(int newPostCommaISO) {
    m_numField.setPostCommaISO(newPostCommaISO);
    m_numField.setPreferredSize(m_prefSizeNumField);
  }

  public void setPreCommaISO(int newPreCommaISO) {
    m_numField.setPreCommaISO(newPreCommaISO);
    m_numField.setPreferredSize(m_prefSizeNumField);
  }

  public void  setEditable(boolean b){
    m_numField.setEditable(b);
  }

  /**
   * Only the number field is affected here; the checkbox keeps its own enabled flag, which
   * setEnabledChkBox changes.
   */
  public void setEnabled(boolean b) {
    m_numField.setEnabled(b);
  }
  
  public void setEnabledChkBox(boolean b) {
    m_chkBox.setEnabled(b);
  }
  
  public String getVariableChkBox() {
    return m_chkBox.getVariable();
  }
  
  public void setState(boolean b) {
    m_chkBox.setState(b);
  } 
  
  public boolean getState() {
    return m_chkBox.getState();
  }
  
  public boolean isEditable(){
    return m_numField.isEditable();
  }

  public boolean isEnabled() {
    return m_numField.isEnabled();
  }
  
  public boolean isEnabledChkBox() {
    return m_chkBox.isEnabled();
  }
  
  public Dimension getPreferredSizeNumField() {
    return m_prefSizeNumField;
  } 
  
  public Dimension getPreferredSizeUnitLabel() {
    return m_prefSizeUnit;
  } 
  
  public boolean isUnitVisible() {
    return m_unitLabel.isVisible();
  }

  public String getValue() {
    return m_numField.getStringValue();
  }  
}
