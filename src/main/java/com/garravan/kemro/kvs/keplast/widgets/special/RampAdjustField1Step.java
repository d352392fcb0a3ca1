package com.garravan.kemro.kvs.keplast.widgets.special;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;

import java.awt.Color;

/**
 * Für die Eingabe einer Rampe mit Startstufe und Rampenende.
 */
public class RampAdjustField1Step extends KvPanel implements IKPBeanLayout {
  
  /**
   * Upper bound of ramp stages this row lines up with; the placeholder width below is derived from
   * it.
   */
  public static final int iMAX_RAMPSTAGE = 10;

  
  private java.awt.Dimension dimPrefSizeNumField = new java.awt.Dimension(42,IPlastConstants.iDEF_FIELD_HEIGHT);

  
  private KLabelTip textLabel = new KLabelTip("text");

  
  /**
   * Platzhalter für die Breite der übrigen Rampenstufen.
   */
  private KvPanel panelDummySize = new KvPanel();

  
  private KvsNumField numfieldStep1 = new KvsNumField();
  private KvsNumField numfieldRampEnd = new KvsNumField();

  
  private KUnitLabelTip unitLabel = new KUnitLabelTip();

  /**
   * Konstruktor
   */
  public RampAdjustField1Step() {
    super(new KPBeanLayout());
    
    add(textLabel);
    // Add order is the on-screen order: label, first stage, placeholder, ramp end, unit.
    add(numfieldStep1);
    add(panelDummySize);
    add(numfieldRampEnd);
    add(unitLabel);
    
    // Keeps the width the layout computes and fixes only the height to one line.
    setPreferredSize(super.getPreferredSize().width, IPlastConstants.iDEF_LINE_HEIGHT);
    // Reserves the width of the stages this widget does not show, so the ramp end field lines up
    // with wider ramp rows: nine field widths plus eight gaps, e.g. (42 + gap) * 9 - gap.
    panelDummySize.setPreferredSize((dimPrefSizeNumField.width+PlastConstants.iGAP_FIELD) * ( iMAX_RAMPSTAGE-1) - PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_LINE_HEIGHT);

    textLabel.setJustification(32);
    unitLabel.setJustification(32);
  }

  /**
   * Setzen der Variable für die Start Stage.
   */
  public void setVariableStartStage(String sVariable) {
    numfieldStep1.setVariable(sVariable);
    unitLabel.setVariable(sVariable);
  }

  /**
   * Setzen der Variable für den Rampen Stop.
   */
  public void setVariableStopRamp(String sVariable) {
    numfieldRampEnd.setVariable(sVariable);
  }

  /**
   * Setzt den Text des Labels für die Eingabe
   */
  public void setText(String sText) {
    textLabel.setText(sText);
  }

  /**
   * Liefert den Text des Labels für die Eingabe
   */
  public String getText() {
    return textLabel.getText();
  }

  /**
   * Setzt den Text des Unit Labels
   */
  public void setTextUnit(String textUnit) {
    unitLabel.setText(textUnit);
  }

  /**
   * Liefert die bevorzugte Größe der Eingabefelder.
   */
  public java.awt.Dimension getPreferredSizeNumfield() {
    return dimPrefSizeNumField;
  }

  /**
   * Set the background color of the numfields of this widget
   */
  public void setBackgroundField(Color colorBackground) {
    numfieldStep1.setBackground(colorBackground);
    numfieldRampEnd.setBackground(colorBackground);
  }

  /**
   * Get the background of the numfields. Both have the same color
   */
  public Color getBackgroundField() {
    // Reads the first field only; this relies on setBackgroundField having given both fields the
    // same color.
    return numfieldStep1.getBackground();
  }
}
