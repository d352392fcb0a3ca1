package com.garravan.kemro.kvs.keplast.widgets;

import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.std.KvAbstractField;
import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.keplast.widgets.AbsVarLabelWidget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

/**
 * Dieses Widget besteht aus einem numerischen Eingabefeld und einem Label
 * f&uuml;r die Masseinheit.
 */
public class KNumFieldText extends  AbsVarLabelWidget
   implements IKPWidgetsConstants, IKPBeanLayout {

  /**
   * Konstruktor
   */
  public KNumFieldText() {
	this("SHORT_TEXT");
  }

  /**
   * Konstruktor
   */
  public KNumFieldText(String labelType) {
	super(labelType);
	// Both children are added in the constructor, so removeUnit detaches a label that is already
	// present, and isUnitRemoved reports this by its missing parent.
	unitLabel.setJustification(32);
	add(numField);
	add(unitLabel);
  }

  /**
   * Diese Methode legt die gewünschte Variable fest.
   * @param sVariable Name der Variable.
   */
  public void setVariable(String sVariable){
	super.setVariable(sVariable);
	// The same variable name goes to the field and to the unit label, so the label can show the
	// unit that belongs to that variable.
	numField.setVariable(sVariable);
	unitLabel.setVariable(sVariable);
  }

  /**
   * Diese Methode legt fest, mit welchem Hintergrund das Eingabefeld gezeichnet wird.
   */
  public void setShowShadow(boolean bShowShadow){
	if( bShowShadow )
	  numField.setTextFieldBackgroundRenderer(KvToolkit.getRenderingToolkit().getTextFieldBackgoundRenderer());
	else
	  numField.setTextFieldBackgroundRenderer(KvToolkit.getRenderingToolkit().getActValueRenderer());
  }

  /**
   * Diese Methode setzt den Wert im Eingabefeld.
   */
  public void setValue(String newValue) {
	numField.setValue(newValue);
  }

  /**
   * Diese Methode setzt den Text des Labels mit der Masseinheit.
   *
   * @param sTextUnit Masseinheit als Text
   */
  public void setTextUnit(String sTextUnit) {
	// The variable binding is cleared first so the fixed unit text is not replaced by the unit
	// derived from the variable.
	unitLabel.setVariable(null);
	unitLabel.setText(sTextUnit);
  }

  /**
   * Diese Methode blendet das Label mit der Masseinheit ein oder aus.
   *
   * @param b boolescher Wert
   */
  public void setUnitVisible(boolean b) {
	unitLabel.setVisible(b);
  }

  /**
   * Diese Methode liefert <CODE>true</CODE> zur&uuml;ck, wenn das Label sichtbar ist.
   *
   * @return boolescher Wert
   */
  public boolean isUnitVisible() {
	return unitLabel.isVisible();
  }

  /**
   * Diese Methode entfernt das Label aus dem darüberliegenden Panel.
   */
  public void removeUnit() {
	remove(unitLabel);
  }

  /**
   * Diese Methode liefert <CODE>true</CODE> zur&uuml;ck, falls das Label entfernt wurde.
   * @return Wert true, falls Einheit entfernt wurde
   */
  public boolean isUnitRemoved() {
	// The label counts as removed only when it has no parent; hiding it with setUnitVisible does
	// not make this true.
	if (unitLabel.getParent() == null)
	  return true;
	else
	  return false;
  }

  /**
   * Übermittelt die Variable
   * @return Name der Variable
   */
  public String getVariable(){
	// The name is read back from the numeric field, not from the superclass.
	return numField.getVariable();
  }

  /**
   * Diese Methode setzt die bevorzugte Gr&ouml;&szlig;e des KNumField
   * in Pixeln.
   *
   * @param width Breite des KNumField
   * @param height Hoehe des KNumField
   */
  public void setPreferredSizeNumField(int width, int height) {
	this.setPreferredSizeNumField(new Dimension(width, height));
  }

  /**
   * Diese Methode setzt die bevorzugte Gr&ouml;&szlig;e des KNumField
   * in Pixeln.
   *
   * @param dim Dimension in Pixel
   */
  public void setPreferredSizeNumField(Dimension dim) {
	  dimPrefSizeNumField = dim;
	  // The same Dimension object is stored and passed to the field, so changing it later also
	  // changes what the getter returns.
	  numField.setPreferredSize(dimPrefSizeNumField);
  }

  /**
   * Liefert die bevorzugte Gr&ouml;&szlig;e des KNumField in Pixeln
   */
  public Dimension getPreferredSizeNumfield() {
	return dimPrefSizeNumField;
  }

 /**
  * Setzt die Anzahl der Vorkommastellen
  */
  public void setPreCommaISO(int newPreCommaISO){
	numField.setPreCommaISO( newPreCommaISO );
  }
  /**
   * Liefert die Anzahl der Vorkommastellen
   */
  public int getPreCommaISO(){
	return numField.getPreCommaISO();
  }

  /**
   * Setzt die Anzahl der Nachkommastellen
   */
  public void setPostCommaISO(int newPostCommaISO){
	numField.setPostCommaISO(newPostCommaISO);
  }

   /**
   * Liefert die Anzahl der Nachkommastellen
   */
  public int getPostCommaISO(){
	return numField.getPostCommaISO();
  }

  /**
   * Setzt die Anzahl der Vorkommastellen
   */
  public void setPreCommaImp(int newPreCommaImp){
	numField.setPreCommaImp( newPreCommaImp );
  }
  /**
   * Liefert die Anzahl der Vorkommastellen
   */
  public int getPreCommaImp(){
	return numField.getPreCommaImp();
  }

  /**
   * Setzt die Anzahl der Nachkommastellen
   */
  public void setPostCommaImp(int newPostCommaImp){
	numField.setPostCommaImp(newPostCommaImp);
  }

  /**
   * Liefert die Anzahl der Nachkommastellen
   */
  public int getPostCommaImp(){
	return numField.getPostCommaImp();
  }

  /**
   * Setzt die Anzahl der bevorzugten Spalten. Die Anzahl der zur Anzeige
   * gew&uuml;nschten Spalten.
   *
   * @param preferredColumns Anzahl der Spalten
   */
  public void setPreferredColumsNumField(int preferredColumns){
	// This is only an alias for setPreferredColumns, under another property name.
	setPreferredColumns(preferredColumns);
  }

  /**
   * Setzt die Anzahl der bevorzugten Spalten. Die Anzahl der zur Anzeige
   * gew&uuml;nschten Spalten.
   *
   * @param preferredColumns Anzahl der Spalten
   */
  public void setPreferredColumns(int preferredColumns){
	numField.setPreferredColumns(preferredColumns);
  }

  /**
   * Aktiviert/deaktiviert den Editiermodus pro Widget
   * @param b true, um den Editiermodus zu aktivieren
   */
 public void setEditable( boolean b ){
	numField.setEditable( b );
  }

  /**
   * Setzt die Enable des Textfeldes neu
   * @param b true, um das Textfeld zu aktivieren
   */
  public void setEnabled(boolean b){
	((KvAbstractField)numField).setEnabled(b);
  }

  /**
   * Aktiviert/deaktiviert den Editiermodus pro Widget
   * @return true wenn Editiermodus aktiviert ist
   */
 public boolean isEditable() {
	return numField.isEditable();
  }

  /**
   * Liest die enable des widget
   */
  public boolean isEnabled() {
	// The enabled state is read back from the input field, to match setEnabled.
	return ((Component)numField).isEnabled();
  }

  /**
   * Liefert die Anzahl der bevorzugten Spalten
   */
  public int getPreferredColumsNumField(){
	return getPreferredColumns();
  }

  /**
   * Liefert die Anzahl der bevorzugten Spalten
   */
  public int getPreferredColumns(){
	return numField.getPreferredColumns();
  }

  public KvsNumField getNumfield() {
	return numField;
  }

  /**
   * Setzten einer Helpid für das KNumFieldText Widget
   * @param helpID Hilfe-ID des Widgets
   */
  public void setHelpID(String helpID) {
	super.setHelpID(helpID);
	// The help id is passed to the superclass, the field and the label, so help is found for
	// whichever part the user touches.
	numField.setHelpID(helpID);
	unitLabel.setHelpID(helpID);
  }

  public String getHelpID() {
	return numField.getHelpID();
  }

  public boolean isRenderAsTextField() {
	return bRenderAsTextField;
  }

  public void setRenderAsTextField(boolean bRenderAsTextField) {
	this.bRenderAsTextField = bRenderAsTextField;
	// Rendering as a text field uses the actual value renderer; turning it off clears the renderer
	// to null. This differs from setShowShadow, which always sets a renderer.
	numField.setTextFieldBackgroundRenderer(bRenderAsTextField ? KvToolkit.
											getRenderingToolkit().
											getActValueRenderer() : null);
	// A repaint is needed only while the widget is on screen; otherwise the new renderer is used
	// on its first paint.
	if (isShowing()) {
	  repaint();
	}
  }

  /**
   * Sets the current background color of the editor.
   *
   * @param colorBackground  new color of the background of the editor
   */
  public void setBackgroundField(Color colorBackground) {
	numField.setBackground(colorBackground);
  }

  /**
   * Reads the current background color of the textfield.
   *
   * @return  background color of the textfield
   */
  public Color getBackgroundField() {
	return numField.getBackground();
  }

  /**
   * Setzt den Eingabelevel
   *
   * @param newInputLevel Integer der Level f&uuml;r die Eingabe
   */
  public void setInputLevel(int newInputLevel){
	// The field gets the level before the superclass, so both always end up with the same input
	// level.
	numField.setInputLevel(newInputLevel);
	super.setInputLevel(newInputLevel);
  }

  /**
   * Setzt den Sichtbarkeitslevel
   *
   * @param newDisplayLevel Integer der Level f&uuml;r die Sichtbarkeit
   */
  public void setDisplayLevel(int newDisplayLevel){
	numField.setDisplayLevel(newDisplayLevel);
	super.setDisplayLevel(newDisplayLevel);
  }



  // ========================================================================
  //                               Members
  // ========================================================================

  protected KvsNumField   numField   = new KvsNumField();
  protected KUnitLabelTip unitLabel  = new KUnitLabelTip();
  /**
   * The field is public, so outside code can replace it without the setter, and then the input
   * field is not resized.
   */
  public Dimension      dimPrefSizeNumField = new Dimension( IKPWidgetsConstants.DIMENSION_NUMFIELD );
  private boolean bRenderAsTextField = false;


}
