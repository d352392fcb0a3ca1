package com.garravan.kemro.kvs.keplast.widgets.special;

import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActValueNumField;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.keplast.widgets.AbsVarLabelWidget;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Composite widget like the bar variant, but the actual value is shown in a second numfield that
 * can also draw a bar. Digit formats and column counts are applied to both fields so that they
 * line up.
 */
public class KActSetNumFieldText extends AbsVarLabelWidget implements IKPWidgetsConstants, IKPBeanLayout {
    /**
     * Member Variables
     */
    private KActValueNumField numfieldAct = new KActValueNumField();
    private KvsNumField numfieldSet = new KvsNumField();
    private KUnitLabelTip unitLabel = new KUnitLabelTip();
    /**
     * Copied so that later changes to the shared constant do not alter this widget's stored size.
     */
    private Dimension dimPrefSizeNumfield = new Dimension(DIMENSION_NUMFIELD);
    private boolean bOrderActSet = true;

    /*** LIFE CYCLE METHODS ***/

    /**
     * Constructor
     */
    public KActSetNumFieldText() {
        this("SHORT_TEXT");
    }

    /**
     *@param labelType String
     */
    public KActSetNumFieldText(String labelType) {
        super(labelType);
        unitLabel.setJustification(32);
        // Adds all children. Without this call the widget would be constructed empty.
        setOrderActSet(true);
    }

    //*** _COM_METHODS ***
    /**
     *@param sVariable variable of the numfield
     */
    public void setVariable(String sVariable) {
        super.setVariable(sVariable);
        numfieldSet.setVariable(sVariable);
        unitLabel.setVariable(sVariable);
        // The set variable also becomes the actual field's maximum, so the actual value is scaled
        // against the set value. A later setMaximumAct or setVariableMaximumAct call replaces it.
        numfieldAct.setVariableMaximum(sVariable); //StandardValue
    }

    /**
     *@param sVariable variable of the numfield
     */
    public void setVariableAct(String sVariable) {
        numfieldAct.setVariable(sVariable);
    }

    /**
     *@param sVariable variable of the numfield
     */
    public void setVariableText(String sVariable) {
        // Changes only the label's variable. The set field and the unit label keep theirs.
        super.setVariable(sVariable);
    }

    /**
     * method for setting the value of a numfield
     * @param newValue value that you want to set
     */
    public void setValue(String newValue) {
        numfieldSet.setValue(newValue);
    }

    /**
     *@return the variable
     */
    public String getVariable() {
        return numfieldSet.getVariable();
    }

    //*** _WIDGET_METHODS ***
    /**
     *Set the dimension for the numfields
     *@param width width of the numfield
     *@param height height of the numfield
     */
    public void setPreferredSizeNumField(int width, int height) {
        setPreferredSizeNumField(new Dimension(width, height));
    }

    /**
     *Set the dimension for the numfields
     *@param dim numfield dimension
     */
    public void setPreferredSizeNumField(Dimension dim) {
        // The Dimension is stored as passed and shared by both fields.
        dimPrefSizeNumfield = dim;

        numfieldSet.setPreferredSize(dimPrefSizeNumfield);
        numfieldAct.setPreferredSize(dimPrefSizeNumfield);
    }

    /**
     *set count of digits for imperial units after '.'
     *@param newPostCommaImp count of digits after '.'
     */
    public void setPostCommaImp(int newPostCommaImp) {
        // The actual field gets the same format so both values are displayed with the same number
        // of digits.
        numfieldSet.setPostCommaImp(newPostCommaImp);
        numfieldAct.setPostCommaImp(newPostCommaImp);
    }

    /**
     *set count of digits for imperial units before '.'
     *@param newPreCommaImp count of digits before '.'
     */
    public void setPreCommaImp(int newPreCommaImp) {
        numfieldSet.setPreCommaImp(newPreCommaImp);
        numfieldAct.setPreCommaImp(newPreCommaImp);
    }

    /**
     *set count of digits for ISO units after '.'
     *@param newPostCommaISO count of digits after '.'
     */
    public void setPostCommaISO(int newPostCommaISO) {
        numfieldSet.setPostCommaISO(newPostCommaISO);
        numfieldAct.setPostCommaISO(newPostCommaISO);
    }

    /**
     *set count of digits for ISO units before '.'
     *@param newPreCommaISO count of digits before '.'
     */
    public void setPreCommaISO(int newPreCommaISO) {
        numfieldSet.setPreCommaISO(newPreCommaISO);
        numfieldAct.setPreCommaISO(newPreCommaISO);
    }

    /**
     * *EXT_COM_METHOD*
     *@return count of digits before comma ISO
     */
    public int getPreCommaISO() {
        // Returns the set field's value. The actual field was given the same value through the
        // setter, unless it was changed on the actual field directly.
        return numfieldSet.getPreCommaISO();
    }

    /**
     * *EXT_COM_METHOD*
     *@return count of digits after comma ISO
     */
    public int getPostCommaISO() {
        return numfieldSet.getPostCommaISO();
    }

    /**
     *set true if the value in the numfield is editable, false otherwise
     *@param b editable flag of the numfield
     */
    public void setEditable(boolean b) {
        numfieldSet.setEditable(b);
    }

    /**
     * Interface Methode zum Setzen diese Componenten
     * @param b true, wenn diese Componente aktiv ist
     */
    public void setEnabled(boolean b) {
        numfieldSet.setEnabled(b);
    }

    /**
     * Not applied to the actual field; only prints a console line.
     * @param b ignored
     */
    public void setEditableAct(boolean b) {
        System.out.println("fgdstgdsfhstuuszguderztrutru");
    }

    /**
     * Not applied to the actual field; only prints a console line.
     * @param b ignored
     */
    public void setEnabledAct(boolean b) {
        System.out.println("fgdstgdsfhstuuhjzukiiiiszguder");
    }

    /**
     *Interface Methode zum Erfragen diese Componenten
     * @return true, wenn diese Componente aktiv ist
     */
    public boolean isEditable() {
        return numfieldSet.isEditable();
    }

    /**
     *Interface Methode zum Erfragen diese Componenten
     * @return true, wenn diese Componente aktiv ist
     */
    public boolean isEnabled() {
        return numfieldSet.isEnabled();
    }

    /**
     *Interface Methode zum Erfragen diese Componenten (actual)
     * @return true, wenn diese Componente aktiv ist
     */
    public boolean isEditableAct() {
        // Returns the actual field's own state, which no method of this class changes.
        return numfieldAct.isEditable();
    }

    /**
     *Interface Methode zum Erfragen diese Componenten (actual)
     * @return true, wenn diese Componente aktiv ist
     */
    public boolean isEnabledAct() {
        return numfieldAct.isEnabled();
    }

    /**
     *Set color for the bar at actualfield
     *@param col color of the bar at actualfield
     */
    public void setColorBar(Color col) {
        numfieldAct.setColorBar(col);
    }

    /**
     *@return color of the bar at actualfield
     */
    public Color getColorBar() {
        return numfieldAct.getColorBar();
    }

    /**
     *Set the maximum set numeric value of the actualfield
     *@param dMaxValue maximum set numeric value of the actualfield
     * (value to reach with actual value: 100%)
     */
    public void setValueMaximumAct(double dMaxValue) {
        numfieldAct.setValueMaximum(dMaxValue);
    }

    /**
     *Set the maximum set numeric variable of the actualfield
     *@param sMaxVariable maximum set numeric variable of the actualfield
     * (variable with value to reach with actual value: 100%)
     */
    public void setVariableMaximumAct(String sMaxVariable) {
        numfieldAct.setVariableMaximum(sMaxVariable);
    }

    /**
     *Set the minimum set numeric value of the actualfield
     *@param dMinValue minimum set numeric value of the actualfield
     * (value to reach with actual value: 0%)
     */
    public void setValueMinimumAct(double dMinValue) {
        numfieldAct.setValueMinimum(dMinValue);
    }

    /**
     *Set the minimum set numeric variable of the actualfield
     *@param sMinVariable minimum set numeric variable of the actualfield
     * (variable with value to reach with actual value: 0%)
     */
    public void setVariableMinimumAct(String sMinVariable) {
        numfieldAct.setVariableMinimum(sMinVariable);
    }

    /**
     *Get the current dimension of the numfield
     *@return dimension of the numfield
     */
    public Dimension getPreferredSizeNumfield() {
        return dimPrefSizeNumfield;
    }

    /**
     *Flag for displaying bar of actual value
     *@return true: bar is visible, false: bar is invisible
     */
    public boolean isVisibleBarAct() {
        return numfieldAct.isVisibleBar();
    }

    /**
     *set displaying actual value as bar
     *@param visible flag for displaying bar
     */
    public void setVisibleBarAct(boolean visible) {
        numfieldAct.setVisibleBar(visible);
    }

    /**
     *Set the order of the components, true: actualfield in front of setfield
     *@param bOrderActSet flag for order of components
     */
    public void setOrderActSet(boolean bOrderActSet) {
        this.bOrderActSet = bOrderActSet;
        removeAll();
        if (bOrderActSet) {
            add(textLabel);
            add(numfieldAct);
            add(numfieldSet);
            add(unitLabel);
        } else {
            add(textLabel);
            add(numfieldSet);
            add(numfieldAct);
            add(unitLabel);
        }
    }

    /**
    *@return true: actualfield in front of setfield
    */
    public boolean isOrderActSet() {
        return (bOrderActSet);
    }

    /**
     *set the preferred columns
     *@param preferredColumns preferred columnsize
     */
    public void setPreferredColumns(int preferredColumns) {
        // Both fields get the same column count so their widths match. The getter reports only the
        // set field.
        numfieldSet.setPreferredColumns(preferredColumns);
        numfieldAct.setPreferredColumns(preferredColumns);
    }

    /**
     *@return the set's preferred columns
     */
    public int getPreferredColumns() {
        return numfieldSet.getPreferredColumns();
    }

    /**
     *set a new unit label on an existing unitlabel, the variable of the unitlabel has to be null
     *for a correct unit display again.
     *@param sTextUnit new unit
     */
    public void setTextUnit(String sTextUnit) {
        unitLabel.setVariable(null);
        unitLabel.setText(sTextUnit);
    }

    /**
     * method for getting the visible status of the unit label
     * @return if widget is visible
     */
    public boolean isUnitVisible() {
        return unitLabel.isVisible();
    }

    /**
     * method for displaying the unit of the numfield
     * @param b if true the unit will be visible
     */
    public void setUnitVisible(boolean b) {
        unitLabel.setVisible(b);
    }

    /**
     * method for removing the unit of the setfield
     */
    public void removeUnit() {
        // Takes the unit label out of the layout for good, unlike setUnitVisible. Only
        // setOrderActSet adds it back.
        remove(unitLabel);
    }

    /**
     * *EXT_CREATION_METHOD*
     * @return true if the unit is removed, false else.
     */
    public boolean isUnitRemoved() {
        // A null parent means the label is in no container, whether it was taken out through
        // removeUnit or otherwise.
        if (unitLabel.getParent() == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *set the mode of display for the bar
     *@param sMode mode of display
     */
    public void setModeBar(String sMode) {
        numfieldAct.setModeBar(sMode);
    }

    /**
     *get the mode of display for the bar
     *@return mode of display
     */
    public String getModeBar() {
        return (numfieldAct.getModeBar());
    }

    /**
     *set the background color of the numfield
     *@param colorBackground backgroundcolor
     */
    public void setBackgroundField(Color colorBackground) {
        numfieldSet.setBackground(colorBackground);
    }

    /**
     *get the background color of the numfield
     *@return backgroundcolor
     */
    public Color getBackgroundField() {
        return (numfieldSet.getBackground());
    }

    //*** EXT_WID_SPEC_METHODS ***

    /**
     *Set the maximum set numeric value of the actualfield
     *@param dMaxValue maximum set numeric value of the actualfield
     */
    public void setMaximumAct(double dMaxValue) {
        setValueMaximumAct(dMaxValue);
    }

    /**
     *Set the maximum set numeric variable of the actualfield
     *@param sMaxVariable maximum set numeric variable of the actualfield
     */
    public void setMaximumAct(String sMaxVariable) {
        setVariableMaximumAct(sMaxVariable);
    }

    /**
     *Set the minimum set numeric value of the actualfield
     *@param dMinValue minimum set numeric value of the actualfield
     */
    public void setMinimumAct(double dMinValue) {
        setValueMinimumAct(dMinValue);
    }

    /**
     *Set the minimum set numeric variable of the actualfield
     *@param sMinVariable minimum set numeric variable of the actualfield
     */
    public void setMinimumAct(String sMinVariable) {
        setVariableMinimumAct(sMinVariable);
    }
}
