package com.garravan.kemro.kvs.keplast.widgets.special;

import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActValueBar;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.keplast.widgets.AbsVarLabelWidget;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Composite widget showing a text label, an actual-value bar, an editable set-value numfield and a
 * unit label in one row. The numfield carries the main variable, and the bar reads a separate
 * actual variable.
 */
public class KActSetNumBarText extends AbsVarLabelWidget implements IKPWidgetsConstants, IKPBeanLayout {
    /**
     * Member Variables
     */
    private KActValueBar numbarBar = new KActValueBar();
    private KvsNumField numfieldSet = new KvsNumField();
    private KUnitLabelTip unitLabel = new KUnitLabelTip();
    /**
     * Copied so that later changes to the shared constant do not alter this widget's stored size.
     */
    private Dimension dimPrefSizeNumfield = new Dimension(DIMENSION_NUMFIELD);
    private boolean bOrderActSet = true;

    /**
     * Constructor
     */
    public KActSetNumBarText() {
        this("SHORT_TEXT");
    }

    /**
     * @param labelType String
     */
    public KActSetNumBarText(String labelType) {
        super(labelType);
        // The unit label's justification is set before the children are added, so the label is
        // configured when it first joins the container.
        unitLabel.setJustification(32);
        // Adds all children. Without this call the widget would be constructed empty.
        setOrderActSet(true);
    }

    public void setVariable(String sVariable) {
        super.setVariable(sVariable);
        numfieldSet.setVariable(sVariable);
        unitLabel.setVariable(sVariable);
        // The set variable also becomes the bar's maximum, so the bar shows the actual value
        // relative to the set value. A later setMaximumAct call replaces this maximum.
        numbarBar.setMaximum(sVariable);
    }

    /**
     * Only the bar reads this variable. getVariable still returns the set variable.
     */
    public void setVariableAct(String sVariable) {
        numbarBar.setVariable(sVariable);
    }

    public void setValue(String newValue) {
        numfieldSet.setValue(newValue);
    }

    /**
     * *EXT_COM_METHOD*
     *Makes the unit label visible or not
     *@param b flag for showing unit label
     */
    public void setUnitVisible(boolean b) {
        unitLabel.setVisible(b);
    }

    /**
     *@return variable of write numfield
     */
    public String getVariable() {
        return numfieldSet.getVariable();
    }

    /**
     *Set the dimension for the numfields
     *@param dim numfield dimension
     */
    public void setPreferredSizeNumField(Dimension dim) {
        // The Dimension is stored as passed and shared with both children, so changing it
        // afterwards affects the stored size as well.
        dimPrefSizeNumfield = dim;

        numfieldSet.setPreferredSize(dimPrefSizeNumfield);
        numbarBar.setPreferredSize(dimPrefSizeNumfield);
    }

    /**
     *set count of digits for imperial units after '.'
     *@param newPostCommaImp count of digits after '.'
     */
    public void setPostCommaImp(int newPostCommaImp) {
        numfieldSet.setPostCommaImp(newPostCommaImp);
    }

    /**
     *set count of digits for imperial units before '.'
     *@param newPreCommaImp count of digits before '.'
     */
    public void setPreCommaImp(int newPreCommaImp) {
        numfieldSet.setPreCommaImp(newPreCommaImp);
    }

    /**
     *set count of digits for ISO units after '.'
     *@param newPostCommaISO count of digits after '.'
     */
    public void setPostCommaISO(int newPostCommaISO) {
        numfieldSet.setPostCommaISO(newPostCommaISO);
    }

    /**
     *set count of digits for ISO units before '.'
     *@param newPreCommaISO count of digits before '.'
     */
    public void setPreCommaISO(int newPreCommaISO) {
        numfieldSet.setPreCommaISO(newPreCommaISO);
    }

    /**
     *set true if the value in the numfield is editable, false otherwise
     *@param b editable flag of the numfield
     */
    public void setEditable(boolean b) {
        numfieldSet.setEditable(b);
    }

    /**
     * setEnabled() method of the Component Class
     */
    public void setEnabled(boolean b) {
        numfieldSet.setEnabled(b);
    }

    /**
     * isEnabled() method of the Component Class
     */
    public boolean isEnabled() {
        return numfieldSet.isEnabled();
    }

    /**
     *Flag if the value in the numfield is editable
     *@return true if the value in the numfield is editable
     */
    public boolean isEditable() {
        return numfieldSet.isEditable();
    }

    //*** EXT_WID_SPEC_METHODS ***

    /**
     *Set the color of the bar
     *@param col color of the bar
     */
    public void setColorBar(Color col) {
        numbarBar.setColorBar(col);
    }

    /**
     *Set the maximum numeric value of the bar
     *@param dMaxValue maximum numeric value of the bar
     */
    public void setMaximumAct(double dMaxValue) {
        numbarBar.setMaximum(dMaxValue);
    }

    /**
     *Set the maximum numeric variable of the bar
     *@param sMaxVariable maximum numeric variable of the bar
     */
    public void setMaximumAct(String sMaxVariable) {
        numbarBar.setMaximum(sMaxVariable);
    }

    /**
     *Set the minimum numeric value of the bar
     *@param dMinValue minimum numeric value of the bar
     */
    public void setMinimumAct(double dMinValue) {
        numbarBar.setMinimum(dMinValue);
    }

    /**
     *Set the minimum numeric variable of the bar
     *@param sMinVariable minimum numeric variable of the bar
     */
    public void setMinimumAct(String sMinVariable) {
        numbarBar.setMinimum(sMinVariable);
    }

    /**
     *Return the current dimension of the numfield
     *@return dimension of the numfield
     */
    public Dimension getPreferredSizeNumfield() {
        return dimPrefSizeNumfield;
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
            add(numbarBar);
            add(numfieldSet);
            add(unitLabel);
        } else {
            add(textLabel);
            add(numfieldSet);
            add(numbarBar);
            add(unitLabel);
        }
    }

    /**
    *@return true: actualfield in front of setfield
    */
    public boolean isOrderActSet() {
        return (bOrderActSet);
    }
}
