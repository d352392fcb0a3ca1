package com.garravan.kemro.kvs.keplast.widgets.special;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.keplast.general.IPlastConstants;

import java.awt.Color;

/**
 * For entering a ramp.
 * Rampe: Start Stage + Mid Stage + End Stage + Smooth Data
 */
public class RampAdjustFields2 extends KvPanel {
  
  public final static int iDEFAULT_UNIT_WIDTH = 16;
  public final static int iDEFAULT_FIELD_WIDTH = 42;
  
  private KLabelTip textLabel = new KLabelTip("text");

  private KvsNumField numfieldStart = new KvsNumField();
  private KvsNumField numfieldMid = new KvsNumField();
  private KvsNumField numfieldEnd = new KvsNumField();
  private KvsNumField numfieldSmooth = new KvsNumField();

  private KUnitLabelTip unitLabel = new KUnitLabelTip();
  private KUnitLabelTip unitLabelSmooth = new KUnitLabelTip();

  private KPBeanLayout beanLayout = new KPBeanLayout();
  
  /**
   * Konstruktor
   */
  public RampAdjustFields2() {
    setLayout(beanLayout);
    // Widths go to the layout before adding children, so every field and unit label is sized from
    // them.
    beanLayout.setUnitWidth(iDEFAULT_UNIT_WIDTH);
    beanLayout.setFieldWidth(iDEFAULT_FIELD_WIDTH);

    // Add order is the on-screen order: label, start, mid, end, unit, then the smooth value with
    // its own unit.
    add(textLabel);
    add(numfieldStart);
    add(numfieldMid);
    add(numfieldEnd);
    add(unitLabel);

    add(numfieldSmooth);
    add(unitLabelSmooth);

    // Keeps the width the layout computes and fixes only the height to one line.
    setPreferredSize(super.getPreferredSize().width, IPlastConstants.iDEF_LINE_HEIGHT);

    textLabel.setJustification(32);
    unitLabel.setJustification(32);

    unitLabelSmooth.setJustification(32);
  }

  /**
   * Setzen der Variable für die Start Stage.
   */
  public void setVariableStart(String sVariable) {
    numfieldStart.setVariable(sVariable);
    // The unit label follows the start variable, so start, mid and end are shown with that one
    // unit.
    unitLabel.setVariable(sVariable);
  }

  /**
   * Setzen der Variable für die mittlere Stufe.
   */
  public void setVariableMiddle(String sVariable) {
    numfieldMid.setVariable(sVariable);
  }

  /**
   * Setzen der Variable für die End Stufe.
   */
  public void setVariableEnd(String sVariable) {
    numfieldEnd.setVariable(sVariable);
  }

  /**
   * Setzen der Variable für den Smooth Wert.
   */
  public void setVariableSmooth(String sVariable) {
    numfieldSmooth.setVariable(sVariable);
    // The smooth value has its own unit label, since its unit can differ from the stage values.
    unitLabelSmooth.setVariable(sVariable);
  }

  /**
   * Setzt den Text des Labels für die Eingabe.
   */
  public void setText(String sText) {
    textLabel.setText(sText);
  }

  /**
   * Liefert den Text des Labels für die Eingabe.
   */
  public String getText() {
    return textLabel.getText();
  }

  /**
   * Setzt den Text des Unit Labels.
   */
  public void setTextUnit(String textUnit) {
    unitLabel.setText(textUnit);
  }

  /**
   * Setzt den Text des Unit Labels des Smooth Wertes.
   */
  public void setTextUnitSmooth(String textUnit) {
    unitLabelSmooth.setText(textUnit);
  }

  /**
   * Setzt die Hintergrundfarbe der Felder des Moduls.
   */
  public void setBackgroundField(Color colorBackground) {
    numfieldStart.setBackground(colorBackground);
    numfieldMid.setBackground(colorBackground);
    numfieldEnd.setBackground(colorBackground);
    numfieldSmooth.setBackground(colorBackground);
  }

  /**
   * Liefert die Hintergrundfarbe (die Textfelder haben alle die gleiche Farbe!).
   */
  public Color getBackgroundField() {
    // Reads the start field only; this relies on setBackgroundField having given all four fields
    // the same color.
    return numfieldStart.getBackground();
  }

  /**
   * Macht das Eingabefeld der mittleren Stufe sichtbar oder unsichtbar
   */
  public void setVisibleMid(boolean bVisibleMid) {
    // The mid field is only hidden or shown here; its variable stays bound.
    numfieldMid.setVisible(bVisibleMid);
  }

  /**
   * Abfrage ob das Eingabefeld der mittleren Stufe sichtbar ist
   */
  public boolean isVisibleMid() {
    return numfieldMid.isVisible();
  }

  /**
   * Macht die Eingabe des Smooth Wertes auf der rechten Seite sichtbar oder unsichtbar
   */
  public void setVisibleSmooth(boolean bVisibleSmooth) {
    numfieldSmooth.setVisible(bVisibleSmooth);
    // Field and unit are toggled together; isVisibleSmooth checks only the field.
    unitLabelSmooth.setVisible(bVisibleSmooth);
  }

  /**
   * Abfrage ob das Eingabefeld des Smooth Wertes sichtbar ist.
   */
  public boolean isVisibleSmooth() {
    return numfieldSmooth.isVisible();
  }

  /**
   * Liefert die Breite der Einheitsfelder.
   */
  public int getUnitFieldWidth() {
    return beanLayout.getUnitWidth();
  }

  /**
   * Setzt die Breite der Einheitsfelder.
   */
  public void setUnitFieldWidth(int iUnitFieldWidth) {
    // Changes the layout width of all unit labels in this row, not of one label.
    beanLayout.setUnitWidth(iUnitFieldWidth);
  }
}
