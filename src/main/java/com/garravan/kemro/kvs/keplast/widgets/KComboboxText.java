package com.garravan.kemro.kvs.keplast.widgets;

import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.odc.widgets.SequencerControlledSelectList;

import java.awt.Dimension;

/**
 * Kombinationswidget für Select-Listen mit einer Beschriftung. Die Größe des
 * Eingabefeldes kann mit der setPreferredSizeField-Methoden bestimmt werden.
 * Im Normalfall wird der parameterlose bzw der Konstruktor mit labelType (ohne
 * boolean-Parameter) verwendet. Dann wird die Select-Liste als
 * KvsTextSelectList ausgeführt. Mit dem Parameter true wird die
 * SequencerControlledSelectList verwendet. Wird der parameterlose
 * Konstruktor verwendet, so wird der Beschriftungsstil "SHORT_TEXT" benützt.
 * Alternativ kann auch folgender Konstruktor verwendet werden:
 * public  KComboboxText(String labelType)
 */
public class KComboboxText
  extends com.garravan.keplast.widgets.AbsVarLabelWidget
{
  private KvsTextSelectList selectList;
  private Dimension dimPrefSizeField = new Dimension(
      IPlastConstants.iDEF_COMBOBOX_WIDTH,
      IPlastConstants.iDEF_FIELD_HEIGHT);

  /**
   * Instanziiert ein Widget mit dem Beschriftungsstil "SHORT_TEXT".
   */
  public KComboboxText() {
    this("SHORT_TEXT", false);
  }
  
  /**
   * Instanziiert ein Widget mit dem Beschriftungsstil "SHORT_TEXT".
   * @param bUseSequencerList if the list should act as SequencerControlledSelectList
   */
  public KComboboxText( boolean bUseSequencerList) {
    this("SHORT_TEXT", bUseSequencerList);
  }

  /**
   * Instanziiert ein Widget mit dem angegebenen Beschriftungsstil.
   */
  public KComboboxText(String labelType) {
    this(labelType, false);
  }
  
  /**
   * 
   * @param labelType
   * @param bUseSequencerList
   */
  public KComboboxText(String labelType, boolean bUseSequencerList) {
    super(labelType);
    if (bUseSequencerList) {
      // The kind of list is chosen only here; a sequencer list cannot be switched on after
      // construction.
      selectList = new SequencerControlledSelectList();
    } else {
      selectList = new KvsTextSelectList();
    }
    // The field size is set only after selectList exists; setPreferredSizeField forwards the size
    // to it.
    setPreferredSizeField( 
      new Dimension( 
          IPlastConstants.iDEF_COMBOBOX_WIDTH, 
          IPlastConstants.iDEF_FIELD_HEIGHT));
    add(selectList);
    // By default a gap is kept where a unit field would be, so this widget lines up with number
    // fields that have units.
    setUseUnitFieldGap(true);
  }
  
  public void setVariable(String sVariable) {
    super.setVariable(sVariable);
    selectList.setVariable(sVariable);
  }
  
  /**
   * The list's variable is removed first, then only the superclass variable is set to null,
   * because calling setVariable(null) would pass null on to the list as well.
   */
  public void removeVariable() {
    selectList.removeVariable();
    super.setVariable(null);
  }
  
  public String getVariable() {
    return selectList.getVariable();    
  }
  
  /**
   * Setzt die Größe des Eingabefeldes
   * @param dim - Größe des Eingabefeldes
   */
  public void setPreferredSizeField(Dimension dim) {
    dimPrefSizeField = dim;
    selectList.setPreferredSize(dimPrefSizeField);
  }
  
  /**
   * Setzt die Größe des Eingabefeldes
   * @param width - Breite des Eingabefeldes
   * @param height - Höhe des Eingabefeldes
   */
  public void setPreferredSizeField(int width, int height) {
    setPreferredSizeField(new Dimension(width, height));
  }

  /**
   * @param b true => Widget ist aktiv, sprict setEnabled()
   */
  public void setEnabled(boolean b) {
    // Only the list is switched; the label is not changed.
    selectList.setEnabled(b);
  }
  
  /**
   * @param bShowInvalidValues
   *       <code>true</code>, wenn ungültige Werte angezeigt werden sollen
   */
  public void setShowInvalidValues(boolean bShowInvalidValues) {
    selectList.setShowInvalidValues(bShowInvalidValues);
  }
  /**
   * @return true => Widget ist aktiv, sprict isEnabled()
   */
  public boolean isEnabled() {
    return selectList.isEnabled();
  }
  /**
   * @return Größe des Eingabefeldes gespeichert
   */
  public Dimension getPreferredSizeField() {
    return dimPrefSizeField;
  }
  
  /**
   * @return <code>true</code>, wenn ungültige Werte angezeigt werden.
   */
  public boolean isShowInvalidValues() {
    return selectList.isShowInvalidValues();
  }
  
  /**
   * Die Lücke für das Unit-Feld einfügen oder entfernen.
   * @param bUnitFieldGap <code>true</code>, falls die Gab für das NUMFIELD-Unit
   *                      eingefügt werden soll, <code>false</code>, falls es
   *                      entfernt werden soll.
   */
  public void setUseUnitFieldGap(boolean bUnitFieldGap) {
    // The gap lives in the layout object inherited from the superclass, so the layout is what
    // decides the spacing.
    beanLayout.setUseUnitFieldGap(bUnitFieldGap);  
  }

  /**
   * @return <code>true</code>, falls die Lücke für das Unit-Feld verwendet
   *         wird, sonst <code>false</code>.
   */
  public boolean isUseUnitFieldGap() {
    return beanLayout.isUseUnitFieldGap();
  }
  
  public KvListModelInterface getModel() {
    return selectList.getModel();
  }

  /**
   * Gibt die Sichtbarkeitsänderung auch an die Select-Liste weiter.
   */
  public void visibilityChanged( 
    VisibilityChangeEvent event)
  {
    super.visibilityChanged(event);
    // The event is passed on to the list after the superclass has handled it.
    selectList.visibilityChanged(event);
  }
  
  /**
   * Setzt die Hilfe-ID für das Widget und die Select-Liste.
   */
  public void setHelpID(String helpID) {
    super.setHelpID(helpID);
    selectList.setHelpID(helpID);
  }  
  
  public String getHelpID() {
    // Returns the ID from the list, so it only matches getHelpID of the superclass after setHelpID
    // has been called.
    return selectList.getHelpID();
  }
  
  /** 
   * Fügt den Dummy für das Unit-Feld hinzu
   */
  public void addUnitFieldDummy() {
    setUseUnitFieldGap(true);
  }
  
  /** 
   * Entfernt den Dummy für das Unit-Feld
   */
  public void removeUnitFieldDummy() {
    setUseUnitFieldGap(false);
  }
  
  /**
   * Eingabelevel setzen.
   * @param newInputLevel Ein neuer Wert für das Eingabelevel.
   */
  public void setInputLevel(int newInputLevel) {
    selectList.setInputLevel(newInputLevel);
    super.setInputLevel(newInputLevel);
  }
  
  /**
   * Anzeigelevel setzen.
   * @param newDisplayLevel Ein neuer Wert für das Anzeigelevel.
   */
  public void setDisplayLevel(int newDisplayLevel) {
    selectList.setDisplayLevel(newDisplayLevel);
    super.setDisplayLevel(newDisplayLevel);
  }
}
