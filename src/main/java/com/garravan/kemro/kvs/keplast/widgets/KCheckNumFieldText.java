package com.garravan.kemro.kvs.keplast.widgets;

import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.keplast.general.IPlastConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * KCheckNumFieldText besteht aus einer Checkbox, einer Beschriftung und
 * einem Numfield mit Unit-Label. Optional kann das Numfield über die
 * Checkbox aktiviert bzw. deaktiviert werden
 * (siehe setEnableFieldByCheckBox). Wird der parameterlose Konstruktor
 * verwendet, so wird der Beschriftungsstil "SHORT_TEXT" benützt.
 * Alternativ kann auch folgender Konstruktor verwendet werden:
 * public  KCheckNumFieldText(String labelType)
 */
public class KCheckNumFieldText
  extends  com.garravan.keplast.widgets.AbsVarLabelWidget
  implements IKPWidgetsConstants, IKPBeanLayout, ItemListener
{

  /**
   * The number field, its unit label and the checkbox are created once per widget and are never
   * replaced, so every setter below forwards to these same instances.
   */
  private KvsNumField numField = new KvsNumField();
  private KUnitLabelTip unitLabel = new KUnitLabelTip();
  private KvsCheckBox chkBox = new KvsCheckBox();
  private Dimension dimPrefSizeNumField = new Dimension(DIMENSION_NUMFIELD );
  private boolean bEnableFieldByCheckbox = false;
  
  /**
   * Instanziiert ein Widget mit dem Beschriftungsstil "SHORT_TEXT".
   */
  public KCheckNumFieldText() {
    this("SHORT_TEXT");
  }

  public KCheckNumFieldText(String labelType) {
    super(labelType);
    chkBox.setPreferredSize( 
      IPlastConstants.iDEF_FIELD_HEIGHT, 
      IPlastConstants.iDEF_FIELD_HEIGHT);
    
    // The justification code is passed on unchanged to the unit label.
    unitLabel.setJustification(32);

    // Runs before any listener is attached, so the checkbox starts out with no link to the number
    // field; the branch that would enable the field is skipped here.
    setEnableFieldByCheckBox(false);
    // Drops whatever the superclass constructor added, so that only the four children below, in
    // this order, make up the layout: checkbox, label, number field, unit.
    removeAll();
    add(chkBox);
    add (textLabel);
    add (numField); 
    add (unitLabel);
  }

  public void setVariable(String sVariable) {
    super.setVariable(sVariable);
    numField.setVariable(sVariable);
    unitLabel.setVariable(sVariable);
  }
  
  /**
   * Set text for unitfield, the variabe will be set to null
   * @param sTextUnit
   */
  public void setTextUnit(String sTextUnit) {
    // The variable is cleared before the text is set, so the fixed unit text is not tied to the
    // unit label's variable any more.
    unitLabel.setVariable(null);
    unitLabel.setText(sTextUnit);
  }
  
  public void setVariableChkBox(String sVariable) {
    chkBox.setVariable(sVariable);
  }

  public void setValue(String newValue) {
    numField.setValue(newValue);
  }

  public void setUnitVisible(boolean b) {
    unitLabel.setVisible(b);
  }

  public String getVariable() {
    return numField.getVariable();
  }

  public void setPreferredSizeNumField(int width, int height) {
    setPreferredSizeNumField(new Dimension(width, height));
  }
  public void setPreferredSizeNumField(Dimension dim) {
    this.dimPrefSizeNumField = dim;
    numField.setPreferredSize(dimPrefSizeNumField);
  }

  public void setPostCommaImp(int newPostCommaImp) {
    numField.setPostCommaImp(newPostCommaImp);
  }

  public void setPreCommaImp(int newPreCommaImp) {
    numField.setPreCommaImp(newPreCommaImp);
  }

  public void setPostCommaISO(int newPostCommaISO) {
    numField.setPostCommaISO(newPostCommaISO);
  }

  public void setPreCommaISO(int newPreCommaISO) {
    numField.setPreCommaISO(newPreCommaISO);
  }

  public void  setEditable(boolean b){
    numField.setEditable(b);
  }

  /**
   * Only the number field is switched; the checkbox keeps its own enabled state (see
   * setEnabledChkBox).
   */
  public void setEnabled(boolean b) {
   numField.setEnabled(b);
  }
  
  public void setEnabledChkBox(boolean b) {
    chkBox.setEnabled(b);
  }
  
  public boolean isEditable(){
    return numField.isEditable();
  }

  public boolean isEnabled() {
    return numField.isEnabled();
  }
  
  public boolean isEnabledChkBox() {
    return chkBox.isEnabled();
  }

  public boolean isUnitVisible() {
    return unitLabel.isVisible();
  }

  public String getValue() {
    return numField.getStringValue();
  }
  
  public String getVariableChkBox() {
    return chkBox.getVariable();
  }
  
  public Dimension getPreferredSizeNumfield() {
    return dimPrefSizeNumField;
  } 
  
  /**Löscht das Unit-Label*/ 
  public void removeUnit(){
    remove(unitLabel);
  }

  /**
   * @return <code>true</code>, wenn kein <code>unitLabel</code> angezeigt
   *         wird, also entfernt ist.
   */
  public boolean isUnitRemoved() {
    // The unit label counts as removed once it has no parent, which is the case after
    // removeUnit(); hiding it with setUnitVisible(false) does not count.
    if (unitLabel.getParent() == null) {
      return true;
    }
    else {
      return false;
    }
  }
  
  /**
   * Soll das Feld durch den Checkbox aktiviert bzw. deaktiviert
   * werden entsprechenden Parameter setzen.
   * Defaultmäßig ist diese Verlinkung nicht gesetzt.
   * @param enableFieldByCheckbox
   */
  public void setEnableFieldByCheckBox(boolean enableFieldByCheckbox) {
    this.bEnableFieldByCheckbox = enableFieldByCheckbox;
    // The listener is removed first so that calling this method twice with true still registers
    // this widget only once.
    chkBox.removeItemListener(this);
    if (bEnableFieldByCheckbox) {
      chkBox.addItemListener(this);
      // The field takes on the current checkbox state at once, without waiting for the next item
      // event. Passing false does not enable the field again.
      numField.setEnabled(chkBox.getState());
    }
  }

  /**
   * @return <code>true</code> Wert des Checkbox definiert, ob das Feld
   *         enabled ist.
   */
  public boolean isEnabledFieldByChkBox() {
    return bEnableFieldByCheckbox;
  }
  
  /**
   * Setzt Hintergrundfarbe des Eingabefeldes!
   * @param colorBackground
   */
  public void setBackgroundField(Color colorBackground) {
    numField.setBackground(colorBackground);
  }

  /**Holt Hintergrundfarbe des Eingabefeldes!
   * 
   */
  public Color getBackgroundField() {
    return numField.getBackground();
  }
  /* (non-Javadoc)
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  public void itemStateChanged(ItemEvent e) {
    // Der Enabled-Status des Numfields folgt dem Zustand der Checkbox.
    numField.setEnabled(chkBox.getState());
  }
  
  /**
   * The children are set before the superclass.
   */
  public void setInputLevel(int newInputLevel){
    chkBox.setInputLevel(newInputLevel);
    numField.setInputLevel(newInputLevel);
    super.setInputLevel(newInputLevel);
  }
  
  public void setDisplayLevel(int newDisplayLevel){
    chkBox.setDisplayLevel(newDisplayLevel);
    numField.setDisplayLevel(newDisplayLevel);
    super.setDisplayLevel(newDisplayLevel);
  }
}
