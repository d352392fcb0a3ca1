package com.garravan.kemro.kvs.keplast.widgets.special;

import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActValueBar;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.widgets.AbsVarLabelWidget;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Composite widget like KActSetNumBarText, with a leading checkbox bound to its own variable and
 * state.
 */
public class KCheckActSetNumBarText extends AbsVarLabelWidget implements IKPWidgetsConstants, IKPBeanLayout {
    /**
     * Member Variables
     */
    private KvsCheckBox checkBox = new KvsCheckBox();
    private KActValueBar numBar = new KActValueBar();
    private KvsNumField numfield = new KvsNumField();
    private KUnitLabelTip labelUnit = new KUnitLabelTip();
    /**
     * Copied so that later changes to the shared constant do not alter this widget's stored size.
     */
    private Dimension dimNumfield = new Dimension(DIMENSION_NUMFIELD);
    private boolean bOrderActSet = true;

    /**
     * Constructor
     */
    public KCheckActSetNumBarText() {
        this("SHORT_TEXT");
    }

    /**
     * @param labelType String
     */
    public KCheckActSetNumBarText(String labelType) {
        super(labelType);
        labelUnit.setJustification(32);
        // square checkbox with the default field height
        checkBox.setPreferredSize(IPlastConstants.iDEF_FIELD_HEIGHT, IPlastConstants.iDEF_FIELD_HEIGHT);
        setOrderActSet(true);
    }

    /**
     *Set the order of the components, true: actualfield in front of setfield
     *@param bOrderActSet flag for order of components
     */
    public void setOrderActSet(boolean bOrderActSet) {
        this.bOrderActSet = bOrderActSet;
        removeAll();
        if (bOrderActSet) {
            add(checkBox);
            add(textLabel);
            add(numBar);
            add(numfield);
            add(labelUnit);
        } else {
            add(checkBox);
            add(textLabel);
            add(numfield);
            add(numBar);
            add(labelUnit);
        }
    }

    /**
    *@return true: actualfield in front of setfield
    */
    public boolean isOrderActSet() {
        return (bOrderActSet);
    }

    /**
     *@param sVariable variable of the numfield
     */
    public void setVariable(String sVariable) {
        super.setVariable(sVariable);
        numfield.setVariable(sVariable);
        labelUnit.setVariable(sVariable);
        // The set variable also becomes the bar's maximum. A later setMaximumAct call replaces it.
        numBar.setMaximum(sVariable);
    }

    /**
     *@param sVariable variable of the numbar
     */
    public void setVariableAct(String sVariable) {
        numBar.setVariable(sVariable);
    }

    /**
     *@param sVariable variable of the checkbox
     */
    public void setVariableChkBox(String sVariable) {
        checkBox.setVariable(sVariable);
    }

    /**
     * method for setting the value of a numfield
     * @param newValue value that you want to set
     */
    public void setValue(String newValue) {
        numfield.setValue(newValue);
    }

    /**
     * *EXT_COM_METHOD*
     *Makes the unit label visible or not
     *@param b flag for showing unit label
     */
    public void setUnitVisible(boolean b) {
        labelUnit.setVisible(b);
    }

    /**
     *@return variable of write numfield
     */
    public String getVariable() {
        return numfield.getVariable();
    }

    /**
     *Set the dimension for the numfields
     *@param dim numfield dimension
     */
    public void setPreferredSizeNumField(Dimension dim) {
        // The Dimension is stored as passed and shared by the numfield and the bar.
        dimNumfield = dim;

        numfield.setPreferredSize(dimNumfield);
        numBar.setPreferredSize(dimNumfield);
    }

    /**
     *set count of digits for imperial units after '.'
     *@param newPostCommaImp count of digits after '.'
     */
    public void setPostCommaImp(int newPostCommaImp) {
        numfield.setPostCommaImp(newPostCommaImp);
        // The preferred size is set again after the format change, so the numfield keeps the
        // configured size after its digits change.
        numfield.setPreferredSize(dimNumfield);
    }

    /**
     *set count of digits for imperial units before '.'
     *@param newPreCommaImp count of digits before '.'
     */
    public void setPreCommaImp(int newPreCommaImp) {
        numfield.setPreCommaImp(newPreCommaImp);
        numfield.setPreferredSize(dimNumfield);
    }

    /**
     *set count of digits for ISO units after '.'
     *@param newPostCommaISO count of digits after '.'
     */
    public void setPostCommaISO(int newPostCommaISO) {
        numfield.setPostCommaISO(newPostCommaISO);
        numfield.setPreferredSize(dimNumfield);
    }

    /**
     *set count of digits for ISO units before '.'
     *@param newPreCommaISO count of digits before '.'
     */
    public void setPreCommaISO(int newPreCommaISO) {
        numfield.setPreCommaISO(newPreCommaISO);
        numfield.setPreferredSize(dimNumfield);
    }

    /**
     *set true if the value in the numfield is editable, false otherwise
     *@param b editable flag of the numfield
     */
    public void setEditable(boolean b) {
        numfield.setEditable(b);
    }

    /**
     * setEnabled() method of the component class
     */
    public void setEnabled(boolean b) {
        numfield.setEnabled(b);
    }

    /**
     * @param b to enable/disable the checkBox
     */
    public void setEnabledChkBox(boolean b) {
        checkBox.setEnabled(b);
    }

    /**
     *Set the color of the bar
     *@param col color of the bar
     */
    public void setColorBar(Color col) {
        numBar.setColorBar(col);
    }

    /**
     *Set the maximum numeric value of the bar
     *@param dMaxValue maximum numeric value of the bar
     */
    public void setMaximumAct(double dMaxValue) {
        numBar.setMaximum(dMaxValue);
    }

    /**
     *Set the maximum numeric variable of the bar
     *@param sMaxVariable maximum numeric variable of the bar
     */
    public void setMaximumAct(String sMaxVariable) {
        numBar.setMaximum(sMaxVariable);
    }

    /**
     *Set the minimum numeric value of the bar
     *@param dMinValue minimum numeric value of the bar
     */
    public void setMinimumAct(double dMinValue) {
        numBar.setMinimum(dMinValue);
    }

    /**
     *Set the minimum numeric variable of the bar
     *@param sMinVariable minimum numeric variable of the bar
     */
    public void setMinimumAct(String sMinVariable) {
        numBar.setMinimum(sMinVariable);
    }

    /**
     *@return variable of checkbox
     */
    public String getVariableChkBox() {
        return checkBox.getVariable();
    }

    /**
     * *EXT_COM_METHOD*
     * @param b state of checkbox
     */
    public void setState(boolean b) {
        // Sets only the checkbox and is separate from the numfield value.
        checkBox.setState(b);
    }

    /**
     * *EXT_COM_METHOD*
     * @return state of checkbox
     */
    public boolean getState() {
        return checkBox.getState();
    }

    /**
     *Return the current dimension of the numfield
     *@return dimension of the numfield
     */
    public Dimension getPreferredSizeNumfield() {
        return dimNumfield;
    }

}
