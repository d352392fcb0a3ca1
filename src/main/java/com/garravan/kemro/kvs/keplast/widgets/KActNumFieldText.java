package com.garravan.kemro.kvs.keplast.widgets;

import com.garravan.espresso.awt.border.KvEtchedBorder;
import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActValueNumField;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.keplast.widgets.AbsVarLabelWidget;
import com.garravan.keplast.widgets.IFieldBarMode;

import espial.awt.Border;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

/**
 * Displays a '<code>KActValueNumField</code>' with an optional text on the left side.
 * If <code>setNoText()</code> is called the label on the left side disappears. Additionally to the
 * specific methods of this class the text can be set using <code>setText()</code>, if
 * <code>setNoText()</code> was not called before.
 * The variable is set using <code>setVariable(...)</code> or using <code>setValue(...)</code>
 * This widget is responsible for the gradient bar and the unit.
 * The unit string can be set using <code>setTextUnit(...)</code>. The gradient bar mode is set with
 * <code>setModeBar(...)</code>.
 */
public class KActNumFieldText extends AbsVarLabelWidget
        implements IKPWidgetsConstants, IFieldBarMode, IKPBeanLayout{

    private KActValueNumField numfieldField = new KActValueNumField();
    private KUnitLabelTip unitLabel = new KUnitLabelTip();
    private Dimension prefSizeNumField = new Dimension(DIMENSION_NUMFIELD);
    protected KBorderPanelSmall panelBorderLabel ;

  /**
   * Creates the widget.
   */
    public KActNumFieldText() {
        // Defaults to the "SHORT_TEXT" label type with no border around the text label.
        this("SHORT_TEXT", false);
    }

  /**
   * Creates the widget.
   */
    public KActNumFieldText(String labelType) {
        this(labelType, false) ;
    }

  /**
   * Creates the widget.
   */
    public KActNumFieldText(String labelType, boolean bShowBorder) {
        super(labelType);
        // The unit label gets the same justification value 32 that KBorderPanelSmall gives its own
        // label.
        unitLabel.setJustification(32);

        // With a border, the text label added by the superclass is taken out and re-added inside a
        // KBorderPanelSmall, so the child order stays text, field, unit.
        if (bShowBorder) {
            removeAll() ;
            panelBorderLabel = new KBorderPanelSmall() ;
            panelBorderLabel.setBorder(new KvEtchedBorder()) ;
            panelBorderLabel.add(textLabel, BorderLayout.CENTER) ;
            add(panelBorderLabel) ;
        }
        // The number field and unit label are added after the text (or its border panel); the
        // order of children is the order the layout sees them.
        add(numfieldField) ;
        add(unitLabel);
    }
    /**
     * Has an effect only when the widget was built with bShowBorder true; otherwise
     * panelBorderLabel is null and the call is ignored.
     */
    public void setLabelBorder(Border border){
        if (panelBorderLabel != null){
            panelBorderLabel.setBorder(border) ;
        }
    }

    /**
     * Sets a new variable for this widget.
     * @param sVariable the variable.
     */
    public void setVariable(String sVariable) {
        // The variable is passed to the label, the number field and the unit label, so all three
        // follow the same variable.
        super.setVariable(sVariable);
        numfieldField.setVariable(sVariable);
        unitLabel.setVariable(sVariable);
    }
    /**
     * Only the number field gets the value; the label and unit label are left as they are.
     */
    public void setValue(String newVariable){
        numfieldField.setValue(newVariable);
    }
    /**
     * The text is cleared and the label hidden; a later setText() sets the text again but leaves
     * the label hidden.
     */
    public void setNoText() {
        setText("") ;
        textLabel.setVisible(false);
    }
    /**
     * Read from the number field, not from the superclass, since setValue() may have changed the
     * field alone.
     */
    public String getVariable() {
        return numfieldField.getVariable();
    }
    /**
     * The stored dimension is the one handed to the field and the one getPreferredSizeNumfield()
     * returns.
     */
    public void setPreferredSizeNumField(Dimension dim){
        prefSizeNumField = dim;
        numfieldField.setPreferredSize(prefSizeNumField);
    }
    public void setPreferredSizeNumField(int width, int height){
        setPreferredSizeNumField(new Dimension(width, height));
    }
    /**
     * Sets the number of columns in the field.
     */
    public void setPreferredColumns(int preferredColumns) {
        numfieldField.setPreferredColumns(preferredColumns);
    }
    /**
     * Returns the number of preferred columns of the field.
     */
    public int getPreferredColumns() {
        return numfieldField.getPreferredColumns();
    }
    /**
     * Sets the preComma positions for ISO format.
     */
    public void setPreCommaISO(int newPreCommaISO){
        numfieldField.setPreCommaISO(newPreCommaISO);
    }
    /**
     * Returns the preComma positions for ISO format.
     */
    public int getPreCommaISO(){
        return numfieldField.getPreCommaISO();
    }
    /**
     * Sets the postComma positions for ISO format.
     */
    public void setPostCommaISO(int newPostCommaISO){
        numfieldField.setPostCommaISO(newPostCommaISO);
    }
    /**
     * Returns the postComma positions for ISO format.
     */
    public int getPostCommaISO(){
        return numfieldField.getPostCommaISO();
    }
    /**
     * Sets the preComma positions for Inch format.
     */
    public void setPreCommaImp(int newPreCommaImp){
        numfieldField.setPreCommaImp(newPreCommaImp);
    }
    /**
     * Returns the preComma positions for Inch format.
     */
    public int getPreCommaImp(){
        return numfieldField.getPreCommaImp();
    }
    /**
     * Sets the postComma positions for Inch format.
     */
    public void setPostCommaImp(int newPostCommaImp){
        numfieldField.setPostCommaImp(newPostCommaImp);
    }
    /**
     * Returns the postComma positions for Inch format.
     */
    public int getPostCommaImp(){
        return numfieldField.getPostCommaImp();
    }
    // Enabling is not changed through this widget.
    public void setEnabled(boolean bEnable) {
    }

    // Editability is not changed through this widget.
    public void setEditable(boolean bEditable) {
    }

    // -------------- IFieldBarMode ---------------------
    /**
     * Sets the gradient bar visible/invisible using a boolean.
     */
    public void setModeBar(boolean bMode){
        // The boolean form also sets the bar's visibility, unlike the string form, which changes
        // only the mode.
        numfieldField.setModeBar(bMode);
        numfieldField.setVisibleBar(bMode);
    }
    /**
     * Sets the gradient bar mode using a string.
     */
    public void setModeBar(String sMode){
        numfieldField.setModeBar(sMode);
    }
    /**
     * Gets the operation mode of the gradient bar.
     */
    public String getModeBar(){
        return numfieldField.getModeBar();
    }
    /**
     * Sets the visibility of the gradient bar.
     */
    public void setVisibleBar(boolean bVisible){
        numfieldField.setVisibleBar(bVisible);
    }
    /**
     * Returns the visibility of the gradient bar.
     */
    public boolean isVisibleBar(){
        return numfieldField.isVisibleBar();
    }
    /**
     * Sets the gradient bar color.
     */
    public void setColorBar(Color col){
        numfieldField.setColorBar(col);
    }
    /**
     * Returns the gradient bar color.
     */
    public Color getColorBar(){
        return numfieldField.getColorBar();
    }
    /**
     * Sets the maximum value using variable.
     */
    public void setVariableMaximum(String sVariableMaximum){
        numfieldField.setVariableMaximum(sVariableMaximum);
    }
    /**
     * Sets the maximum value using number.
     */
    public void setValueMaximum(double dMaxValue){
        numfieldField.setValueMaximum(dMaxValue);
    }
    /**
     * Sets the minimum value using variable
     */
    public void setVariableMinimum(String sVariableMinimum){
        numfieldField.setVariableMinimum(sVariableMinimum);
    }
    /**
     * Sets the minimum value using number.
     */
    public void setValueMinimum(double dMinValue){
        numfieldField.setValueMinimum(dMinValue);
    }
    // -------------------------------------------

    public boolean isEditable() {
        return numfieldField.isEditable();
    }
    public boolean isEnabled() {
        return numfieldField.isEnabled();
    }
    public String getVariableMaximum() {
        return numfieldField.getVariableMaximum();
    }
    public String getVariableMinimum() {
        return numfieldField.getVariableMinimum();
    }
    public String getValue(){
        return numfieldField.getStringValue();
    }
    /**
     * Clearing the variable first stops the unit label from following a variable, so the fixed
     * unit text is kept.
     */
    public void setTextUnit(String sTextUnit) {
        unitLabel.setVariable(null) ;
        unitLabel.setText(sTextUnit);
    }
    public boolean isUnitVisible() {
        return unitLabel.isVisible();
    }
    public void setUnitVisible(boolean b) {
        unitLabel.setVisible(b);
    }
    /**
     * Takes the unit label out of the container for good; setUnitVisible() only hides it while it
     * keeps its place.
     */
    public void removeUnit() {
        remove(unitLabel);
    }
    public boolean isUnitRemoved() {
        // A label with no parent has been removed with removeUnit().
        if (unitLabel.getParent() == null){
            return true ;
        }else{
            return false ;
        }
    }
    public void setUnitWidth(int width) {
        // Sets the width kept for the unit in the layout; repaint() redraws the widget at the new
        // width.
        beanLayout.setUnitWidth(width);
        repaint();
    }
    public Dimension getPreferredSizeNumfield(){
        return prefSizeNumField;
    }
    public KActValueNumField getNumField(){
        return numfieldField ;
    }
    public void setShowFieldShadow(boolean bShowFieldShadow){
        numfieldField.setShowFieldShadow(bShowFieldShadow);
    }
    public boolean isShowFieldShadow(){
        return numfieldField.isShowFieldShadow() ;
    }
    /**
     * Same as setShowFieldShadow().
     */
    public void setShowShadow(boolean bShowFieldShadow){
        this.setShowFieldShadow(bShowFieldShadow);
    }
}
