package com.garravan.kemro.kvs.keplast.widgets.special;

import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.widgets.AbsVarLabelWidget;

import java.awt.Dimension;

/**
 * Composite of a checkbox, two numeric fields and a unit label. The label text is not added here,
 * and this class has no checkbox coupling and no item listener.
 */
public class KCheckTwoNumFieldText extends AbsVarLabelWidget implements IKPWidgetsConstants, IKPBeanLayout

{
    private KvsCheckBox chkBox;
    private KvsNumField numFieldLeft;
    private KvsNumField numFieldRight;
    private KUnitLabelTip unitLabel;
    private Dimension dimPrefSizeNumField;

    /**
     * creates the widget with the label type SHORT_TEXT
     */
    public KCheckTwoNumFieldText() {
        this("SHORT_TEXT");
    }

    /**
     * standard constructor
     * 
     * @param labelType
     *            see LabelDef (default definition = SHORT_TEXT)
     */
    public KCheckTwoNumFieldText(String labelType) {
        super(labelType);

        chkBox = new KvsCheckBox();
        numFieldLeft = new KvsNumField();
        numFieldRight = new KvsNumField();
        unitLabel = new KUnitLabelTip();
        dimPrefSizeNumField = new Dimension(DIMENSION_NUMFIELD);

        unitLabel.setJustification(32);
        // A square checkbox whose side equals the default field height.
        chkBox.setPreferredSize(IPlastConstants.iDEF_FIELD_HEIGHT, IPlastConstants.iDEF_FIELD_HEIGHT);

        // Index 0 puts the checkbox before any component the superclass may already have added.
        // The other components are appended after it.
        add(chkBox, 0);
        add(numFieldLeft);
        add(numFieldRight);
        add(unitLabel);
    }

    /***************************************************************************
     * PUBLIC METHODS
     **************************************************************************/

    // -------------------------------------------------------------------------
    // numfield left

    /**
     * sets the variable for the left numeric field
     * 
     * @param sVariable
     *            String to be set
     */
    public void setVariableLeft(String sVariable) {
        // The superclass variable and the unit label follow whichever of setVariableLeft or
        // setVariableRight was called last.
        super.setVariable(sVariable);
        numFieldLeft.setVariable(sVariable);
        unitLabel.setVariable(sVariable);
    }

    /**
     * sets the variable for the right numeric field
     * 
     * @param sVariable
     *            String to be set
     */
    public void setVariableRight(String sVariable) {
        // Overwrites the binding made by setVariableLeft on the superclass and the unit label. The
        // left field keeps its own variable.
        super.setVariable(sVariable);
        numFieldRight.setVariable(sVariable);
        unitLabel.setVariable(sVariable);
    }

    /**
     * sets the variable for the checkbox
     * 
     * @param sVariable
     *            String to be set
     */
    public void setVariableChkBox(String sVariable) {
        chkBox.setVariable(sVariable);
    }

    /**
     * sets the local value of the left numeric field
     * 
     * @param newValue
     */
    public void setValueLeft(String newValue) {
        numFieldLeft.setValue(newValue);
    }

    /**
     * sets the local value of the right numeric field
     * 
     * @param newValue
     */
    public void setValueRight(String newValue) {
        numFieldRight.setValue(newValue);
    }

    /**
     * Makes the unit of measure visible or invisible default is visible
     * 
     * @param b
     */
    public void setUnitVisible(boolean b) {
        unitLabel.setVisible(b);
    }

    /**
     * gets the variable of the left numeric field
     * 
     * @return String
     */
    public String getVariableLeft() {
        return numFieldLeft.getVariable();
    }

    /**
     * gets the variable of the right numeric field
     * 
     * @return String
     */
    public String getVariableRight() {
        return numFieldRight.getVariable();
    }

    /**
     * sets the preferred dimension of the numeric field width and height(for two field)
     */
    public void setPreferredSizeNumField(int width, int height) {
        setPreferredSizeNumField(new Dimension(width, height));
    }

    /**
     * sets the preferred dimension of the numeric field
     */
    public void setPreferredSizeNumField(Dimension dim) {
        // Stores the reference without copying it, and both fields share the same Dimension.
        dimPrefSizeNumField = dim;
        numFieldLeft.setPreferredSize(dimPrefSizeNumField);
        numFieldRight.setPreferredSize(dimPrefSizeNumField);
    }

    /**
     * sets the number of digits, that has to be displayed after the decimal point
     * 
     * @param newPostCommaImp
     *            int
     */
    public void setPostCommaImp(int newPostCommaImp) {
        // Unlike KCheckActSetNumFieldText, this does not apply the stored size again after
        // changing the digit count.
        numFieldLeft.setPostCommaImp(newPostCommaImp);
        numFieldRight.setPostCommaImp(newPostCommaImp);
    }

    /**
     * sets the maximum number of digits, that has to be displayed before the decimal point
     * 
     * @param newPreCommaImp
     *            int
     */
    public void setPreCommaImp(int newPreCommaImp) {
        numFieldLeft.setPreCommaImp(newPreCommaImp);
        numFieldRight.setPreCommaImp(newPreCommaImp);
    }

    /**
     * sets the number of digits, that has to be surely displayed after the decimal point
     * 
     * @param newPostCommaISO
     *            int number of postcomma
     */
    public void setPostCommaISO(int newPostCommaISO) {
        numFieldLeft.setPostCommaISO(newPostCommaISO);
        numFieldRight.setPostCommaISO(newPostCommaISO);
    }

    /**
     * sets the maximum number of digits, that has to be surely displayed before the decimal point
     * 
     * @param newPreCommaISO
     *            int
     */
    public void setPreCommaISO(int newPreCommaISO) {
        numFieldLeft.setPreCommaISO(newPreCommaISO);
        numFieldRight.setPreCommaISO(newPreCommaISO);
    }

    /**
     * returns the dimension of the numeric fields
     */
    public Dimension getPreferredSizeNumfield() {
        return dimPrefSizeNumField;
    }

    /**
     * Sets whether or not this Object is editable.
     * 
     * @param b
     */
    public void setEditableLeft(boolean b) {
        numFieldLeft.setEditable(b);
    }

    /**
     * Sets whether or not this Object is editable.
     * 
     * @param b
     */
    public void setEditableRight(boolean b) {
        numFieldRight.setEditable(b);
    }

    /**
     * Enables or disables the left numeric field.
     */
    public void setEnabledLeft(boolean b) {
        numFieldLeft.setEnabled(b);
    }

    /**
     * Enables or disables the right numeric field.
     */
    public void setEnabledRight(boolean b) {
        numFieldRight.setEnabled(b);
    }

    /**
     * Enables or disables the checkbox.
     */
    public void setEnabledChkBox(boolean b) {
        chkBox.setEnabled(b);
    }

    /**
     * gets the variable of the checkbox
     * 
     * @return String
     */
    public String getVariableChkBox() {
        return chkBox.getVariable();
    }

    /**
     * Sets the state of true if this BooleanDef's state is true and false otherwise.
     * 
     * @param b
     *            boolean
     */
    public void setState(boolean b) {
        chkBox.setState(b);
    }

    /**
     * @return boolean true if this BooleanDef's state is true and false otherwise.
     */
    public boolean getState() {
        return chkBox.getState();
    }

}
