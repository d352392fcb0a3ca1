package com.garravan.kemro.kvs.keplast.widgets;

import com.garravan.kemro.kvs.widgets.KvsTextField;
import com.garravan.keplast.general.IPlastConstants;

import java.awt.Dimension;
import java.awt.Font;

/**
 * Kombinationswidget für Textfelder mit einer Beschriftung. Die Größe des
 * Eingabefeldes kann mit der setPreferredSizeField-Methoden bestimmt werden.
 * Wird der parameterlose Konstruktor verwendet, so wird der Beschriftungsstil
 * "SHORT_TEXT" benützt. Alternativ kann auch folgender Konstruktor verwendet
 * werden:
 * public  KLabelTextField(String labelType)
 */
public class KLabelTextField 
  extends com.garravan.keplast.widgets.AbsVarLabelWidget
{
  protected KvsTextField textField = new KvsTextField();
  private Dimension prefSizeField = new Dimension( 
    IPlastConstants.iDEF_FIELD_WIDTH * 2,
    IPlastConstants.iDEF_FIELD_HEIGHT);

  /**
   * Instanziiert ein Widget mit dem Beschriftungsstil "SHORT_TEXT".
   */
  public KLabelTextField() {
    // initialize() also runs inside this(...), so here it runs a second time and adds textField
    // once more.
    this("SHORT_TEXT");
    initialize();
  }
  
  /**
   * 
   * @param labelType
   */
  public KLabelTextField(String labelType) {
    super(labelType);
    initialize();
  }
  /**
   * Die Initialisierung des Textfeldes. Wird im Konstruktor aufgerufen.
   *
   */
  protected void initialize() {
    // Starts out empty, read-only, on one row and 40 columns wide; the field size is set to two
    // field widths.
    textField.setText("");
    textField.setEditable(false);
    textField.setJustification(33);
    textField.setPreferredRows(1);
    textField.setPreferredColumns(40);
    setPreferredSizeField( 
      IPlastConstants.iDEF_FIELD_WIDTH * 2, 
      IPlastConstants.iDEF_FIELD_HEIGHT);
    add( textField);
    // By default a gap is kept for a unit field, so the field lines up with number fields.
    setUseUnitFieldGap(true);
  }
  
  public void setVariable(String sVariable) {
    super.setVariable(sVariable);
    textField.setVariable(sVariable);
  }
  
  /**
   * Unlike the other widgets, this sets the input level only on the text field and does not call
   * the superclass.
   */
  public void setInputLevel(int newInputLevel){
    textField.setInputLevel(newInputLevel);
  }
  
  /**
   * Setzt die Beschriftung
   * @param sText
   */
  public void setTextLabel(String sText) {
    super.setText(sText);
  }
  
  /**
  * Setzt den Text des Textfeldes und die gespeicherte Größe des Feldes.
  *
  * @param sText
  *        
  */    
  public void setTextField(String sText) {
    textField.setText(sText);
    // Puts back the stored size, so a new text does not change the size of the field.
    setPreferredSizeField(prefSizeField);
  }

  public String getTextFieldText() {
    return textField.getText();
  }
  
  public KvsTextField getTextField(){
    return(textField);
  }
  
  public void setEditable(boolean b){
    textField.setEditable(b);
  }
  
  public void setEnabled(boolean b){
    textField.setEnabled(b);
  }
  
  /**
   * Die Lücke für das Unit-Feld einfügen oder entfernen.
   * @param bUnitFieldGap <code>true</code>, falls die Gab für das NUMFIELD-Unit
   *                      eingefügt werden soll, <code>false</code>, falls es
   *                      entfernt werden soll.
   */
  public void setUseUnitFieldGap( boolean bUnitFieldGap) {
    beanLayout.setUseUnitFieldGap( bUnitFieldGap);  
  }

  /**
   * @return <code>true</code>, falls die Lücke für das Unit-Feld verwendet
   *         wird, sonst <code>false</code>.
   */
  public boolean isUseUnitFieldGap() {
    return beanLayout.isUseUnitFieldGap();
  }
  
  /**
   * Setzt die Größe des Eingabefeldes KTextField
   * @param dim 
   *        Größe des Eingabefeldes
   */  
  public void setPreferredSizeField(Dimension dim) {
    prefSizeField = dim;
    textField.setPreferredSize(prefSizeField);
  }  
  
  /**
   * Setzt die Größe des Eingabefeldes KTextField
   * @param width 
   *        Breite des Eingabefeldes
   * @param height 
   *        Höhe des Eingabefeldes
   */  
  public void setPreferredSizeField(int width, int height) {
    setPreferredSizeField(new Dimension(width, height));
  }
  
  public boolean isEditable(){
    return textField.isEditable();
  }

  public boolean isEnabled() {
    return textField.isEnabled();
  }
  
  public Dimension getPreferredSizeField(){
    return(prefSizeField);
  }  
  
  /**
   * Setzt die Ausrichtung des Textes im Textfeld.
   * @param align
   *        Ausrichtung
   */
  public void setJustificationText(int align) {
    textField.setJustification(align);
  }

  public int getJustificationText() {
    return(textField.getJustification());
  }
  /**
   * Setzt den Font des Textfeldes.
   *
   * @param f Font
   */
  public void setFontText(Font f) {
    textField.setFont(f);
  }

  public Font getFontText(){
    return(textField.getFont());
  }
  public void setHelpID( String helpID) {
    super.setHelpID(helpID);
    textField.setHelpID(helpID);
  }
  
  public String getHelpID() {
    return textField.getHelpID();
  }

  public void setPreferredColumns( int preferredColumns){
    this.textField.setPreferredColumns( preferredColumns);
  }  
  public int getPreferredColumns( ){
   return textField.getPreferredColumns();
  }
  
  /**
   * liefert die Größe des Textfeldes
   */
  public Dimension getSizeField(){
  
    return textField.getSize();
  }  
  
  /**
   * Setzt die Ausrichtung der Beschriftung
   * @param align
   */
  public void setJustificationLabel(int align){
  
    // The label justification is handled by the superclass, while setJustificationText of this
    // class acts on the text field.
    super.setJustificationText(align);
  }
  
  /**
   * Returns justifications for the labels
   *
   */
  public int getJustificationLabel(){
    return(super.getJustificationText());
  }
  /**
   * Setzt den Font des Label
   * @param f
   */
  public void setFontLabel(Font f) {
    textLabel.setFont(f);    
  }
  /**
   * Liefert den Font der Beschriftung.
   *
   */
  public Object getFontLabel(){
    return(textLabel.getFont());
  }
  /**
   * Same as setUseUnitFieldGap(false).
   */
  public void removeUnitField() {
    setUseUnitFieldGap(false);
  }
}
