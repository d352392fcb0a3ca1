package com.garravan.kemro.kvs.keplast.widgets.special;

import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActValueNumField;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.widgets.AbsVarLabelWidget;
import com.garravan.keplast.widgets.IFieldBarMode;

import espial.awt.guidef.LabelDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Composite row of a checkbox, the label text, an actual-value field, a set-value field and a unit
 * label. The set field is the main field: the widget's variable, value, enabled and editable state
 * all refer to it, while the act field only displays and has its own accessors with the suffix
 * Act.
 */
public class KCheckActSetNumFieldText extends AbsVarLabelWidget
        implements IKPWidgetsConstants, IKPBeanLayout, IFieldBarMode, ItemListener {

    private KvsCheckBox checkBox;
    private KActValueNumField numfieldAct;
    private KvsNumField numfieldSet;
    private KUnitLabelTip unitLabel;
    private Dimension dimNumfieldSize;
    private boolean bEnableFieldByCheckbox;
    /**
     * True places the act field before the set field. It is kept in step with the child order
     * built by setOrderActSet.
     */
    private boolean bOrderActSet;

    /**
     * creates the widget with the label type SHORT_TEXT
     */
    public KCheckActSetNumFieldText() {
        this("SHORT_TEXT");
    }

    /**
     * standard constructor
     * 
     * @param labelType
     *            see {@link LabelDef} (default definition = SHORT_TEXT)
     */
    public KCheckActSetNumFieldText(String labelType) {
        super(labelType);
        checkBox = new KvsCheckBox();
        numfieldAct = new KActValueNumField();
        numfieldSet = new KvsNumField();
        unitLabel = new KUnitLabelTip();
        // Copied so that this widget owns its own Dimension and the shared constant is never
        // shared with the fields.
        dimNumfieldSize = new Dimension(DIMENSION_NUMFIELD);
        bEnableFieldByCheckbox = false;
        bOrderActSet = true;

        unitLabel.setJustification(32);
        // The checkbox is square, with the side equal to the default field height, so it lines up
        // with the numeric fields in the row.
        checkBox.setPreferredSize(IPlastConstants.iDEF_FIELD_HEIGHT, IPlastConstants.iDEF_FIELD_HEIGHT);
        // The act field starts disabled because it shows a value and is not meant for input.
        setEnabledAct(false);
        // Checkbox coupling is off by default, so the set field stays enabled whatever the
        // checkbox state is.
        setEnableFieldByCheckBox(false);
        // Builds the child components. The constructor itself adds nothing, so this call must stay
        // last in the constructor.
        setOrderActSet(true);
    }

    /**
     * One variable drives the set field, the unit label and the act field's maximum. The act
     * field's own value comes from setVariableAct, so the act field has to be bound separately.
     */
    public void setVariable(String sVariable) {
        super.setVariable(sVariable);
        numfieldSet.setVariable(sVariable);
        unitLabel.setVariable(sVariable);
        numfieldAct.setVariableMaximum(sVariable);
    }

    /**
     * Sets the variable for the display field of this numeric field
     *
     * @param sVariable String to be set
     */
    public void setVariableAct(String sVariable) {
        numfieldAct.setVariable(sVariable);
    }

    /**
     * Sets the variable for the checkbox
     *
     * @param sVariable String to be set
     */
    public void setVariableChkBox(String sVariable) {
        checkBox.setVariable(sVariable);
    }

    public void setValue(String newValue) {
        numfieldSet.setValue(newValue);
    }

    public String getVariable() {
        return numfieldSet.getVariable();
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
        // Stores the reference without copying it. A caller that later mutates the Dimension
        // changes what getPreferredSizeNumfield returns.
        dimNumfieldSize = dim;
        numfieldSet.setPreferredSize(dimNumfieldSize);
        numfieldAct.setPreferredSize(dimNumfieldSize);
    }

    /**
     * sets the number of digits, that has to be displayed after the decimal point
     */
    public void setPostCommaImp(int newPostCommaImp) {
        numfieldSet.setPostCommaImp(newPostCommaImp);
        numfieldAct.setPostCommaImp(newPostCommaImp);
        // Changing the digit count can change a field's size, so the stored size is applied again
        // to keep both fields at the same width.
        numfieldSet.setPreferredSize(dimNumfieldSize);
        numfieldAct.setPreferredSize(dimNumfieldSize);
    }

    /**
     * sets the maximum number of digits, that has to be displayed before the decimal point
     */
    public void setPreCommaImp(int newPreCommaImp) {
        numfieldSet.setPreCommaImp(newPreCommaImp);
        numfieldAct.setPreCommaImp(newPreCommaImp);
        numfieldSet.setPreferredSize(dimNumfieldSize);
        numfieldAct.setPreferredSize(dimNumfieldSize);
    }

    /**
     * sets the number of digits, that has to be surely displayed after the decimal point
     */
    public void setPostCommaISO(int newPostCommaISO) {
        numfieldSet.setPostCommaISO(newPostCommaISO);
        numfieldAct.setPostCommaISO(newPostCommaISO);
        numfieldSet.setPreferredSize(dimNumfieldSize);
        numfieldAct.setPreferredSize(dimNumfieldSize);
    }

    /**
     * sets the maximum number of digits, that has to be surely displayed before the decimal point
     */
    public void setPreCommaISO(int newPreCommaISO) {
        numfieldSet.setPreCommaISO(newPreCommaISO);
        numfieldAct.setPreCommaISO(newPreCommaISO);
        numfieldSet.setPreferredSize(dimNumfieldSize);
        numfieldAct.setPreferredSize(dimNumfieldSize);
    }

    /**
     * @return int PreCommaISO from set NumField
     */
    public int getPreCommaISO() {
        return numfieldSet.getPreCommaISO();
    }

    /**
     * @return int PostCommaISO from set NumField
     */
    public int getPostCommaISO() {
        return numfieldSet.getPostCommaISO();
    }

    /**
     * Sets the order of numfield act and set
     *
     * @param bOrderActSet - true actText in first Label
     */
    public void setOrderActSet(boolean bOrderActSet) {
        // Rebuilds the whole row: removeAll drops every child, including a unit label removed
        // earlier by removeUnit, so the unit label comes back after this call. Only the positions
        // of the act and set fields differ between the two branches.
        this.bOrderActSet = bOrderActSet;

        this.removeAll();

        if (bOrderActSet) {
            this.add(checkBox);
            this.add(textLabel);
            this.add(numfieldAct);
            this.add(numfieldSet);
            this.add(unitLabel);
        }
        else {
            this.add(checkBox);
            this.add(textLabel);
            this.add(numfieldSet);
            this.add(numfieldAct);
            this.add(unitLabel);
        }
    }

    /**
     * @return boolean bOrderActSet (true = actText in first Label, false = actText in last Label)
     */
    public boolean isOrderActSet() {
        return bOrderActSet;
    }

    /**
     * Sets whether or not this Object is editable.
     * 
     * @param b A boolean value; if true, this Object is editable.
     */
    public void setEditable(boolean b) {
        // Affects only the set field. The act field is controlled separately through
        // setEditableAct.
        numfieldSet.setEditable(b);
    }

    /**
     * @return The boolean value of this Object
     */
    public boolean isEditable() {
        return numfieldSet.isEditable();
    }

    /**
     * Enables this component, so that it can be completely used.
     */
    public void setEnabled(boolean b) {
        // Only the set field is affected. When checkbox coupling is on, the next checkbox change
        // overrides this value.
        numfieldSet.setEnabled(b);
    }

    /**
     * @return True if this widget is enabled.
     */
    public boolean isEnabled() {
        return numfieldSet.isEnabled();
    }

    /**
     * Sets whether or not this Object is editable.
     * 
     * @param b A boolean value; if true, this Object is editable.
     */
    public void setEditableAct(boolean b) {
        numfieldAct.setEditable(b);
    }

    /**
     * @return The boolean value of this Object
     */
    public boolean isEditableAct() {
        return numfieldAct.isEditable();
    }

    /**
     * Enables this component, so that it can be completely used.
     */
    public void setEnabledAct(boolean b) {
        numfieldAct.setEnabled(b);
    }

    /**
     * @return True if this widget is enabled.
     */
    public boolean isEnabledAct() {
        return numfieldAct.isEnabled();
    }

    /**
     * Enables this component, so that it can be completely used.
     */
    public void setEnabledChkBox(boolean b) {
        checkBox.setEnabled(b);
    }

    /**
     * @return True if this widget is enabled.
     */
    public boolean isEnabledChkBox() {
        return checkBox.isEnabled();
    }

    /**
     * Sets the maximum of this act numeric field to the maximum given value. This is just a hand
     * over-method, so that there is the same implementation for act part as for the set part
     *
     * @param dMaxValue double, that will be the maximum of this numeric field
     */
    public void setValueMaximumAct(double dMaxValue) {
        numfieldAct.setValueMaximum(dMaxValue);
    }

    /**
     * Sets the maximum of this act numeric field to the value given by a actual variable. This is just a hand
     * over-method, so that there is the same implementation for act part as for the set part.
     *
     * @param sMaxVariable String, that represent a actual variable, that will be the maximum of this numeric field
     */
    public void setVariableMaximumAct(String sMaxVariable) {
        numfieldAct.setVariableMaximum(sMaxVariable);
    }

    /**
     * Sets the minimum of this act numeric field to the minimum given value. This is just a hand
     * over-method, so that there is the same implementation for act part as for the set part.
     *
     * @param dMinValue double, that will be the minimum of this numeric field
     */
    public void setValueMinimumAct(double dMinValue) {
        numfieldAct.setValueMinimum(dMinValue);
    }

    /**
     * Sets the minimum of this act numeric field to the value given by a actual variable. This is just a hand
     * over-method, so that there is the same implementation for act part as for the set part.
     *
     * @param sMinVariable String, that represent a actual variable, that will be the minimum of this numeric field
     */
    public void setVariableMinimumAct(String sMinVariable) {
        numfieldAct.setVariableMinimum(sMinVariable);
    }

    /**
     * gets the variable of the checkbox
     * 
     * @return String
     */
    public String getVariableChkBox() {
        return checkBox.getVariable();
    }

    /**
     * Sets the state of this BooleanDef.
     * 
     * @param b A boolean value, if true state is set to true.
     */
    public void setState(boolean b) {
        checkBox.setState(b);
    }

    /**
     * Returns true if this BooleanDef's state is true and false otherwise.
     * 
     * @return The boolean value of this BooleanDef
     */
    public boolean getState() {
        return checkBox.getState();
    }

    /**
     * returns the dimension of the numeric fields
     */
    public Dimension getPreferredSizeNumfield() {
        return dimNumfieldSize;
    }

    /**
     * sets the preferred number of columns, how many characters in a row will fit into a default
     * font.
     * 
     * @param preferredColumns
     */
    public void setPreferredColumns(int preferredColumns) {
        numfieldSet.setPreferredColumns(preferredColumns);
        numfieldAct.setPreferredColumns(preferredColumns);
    }

    /**
     * gets the preferred number of columns
     * 
     * @return
     */
    public int getPreferredColumns() {
        return numfieldSet.getPreferredColumns();
    }

    /**
     * sets the text for the unit
     * 
     * @param sTextUnit
     */
    public void setTextUnit(String sTextUnit) {
        // Clearing the variable first keeps the fixed text from being replaced by a unit taken
        // from a variable.
        unitLabel.setVariable(null);
        unitLabel.setText(sTextUnit);
    }

    /**
     * @return boolean true if unit is visible
     */
    public boolean isUnitVisible() {
        return unitLabel.isVisible();
    }

    /**
     * Makes the unit of measure visible or invisible. The default is visible.
     */
    public void setUnitVisible(boolean b) {
        unitLabel.setVisible(b);
    }

    /**
     * Removes the units.
     */
    public void removeUnit() {
        // Detaches the unit label rather than hiding it. setOrderActSet puts it back.
        remove(unitLabel);
    }

    /**
     * @return True if the units are removed
     */
    public boolean isUnitRemoved() {
        boolean bIsRemoved = false;

        // The unit label counts as removed whenever it has no parent container, whatever caused
        // the detaching.
        if (unitLabel.getParent() == null) {
            bIsRemoved = true;
        }
        return bIsRemoved;
    }

    /**
     * Sets the Bar mode
     * 
     * @param sMode
     */
    public void setModeBar(String sMode) {
        numfieldAct.setModeBar(sMode);
    }

    /**
     * gets the Bar Mode
     * 
     * @return String
     */
    public String getModeBar() {
        return numfieldAct.getModeBar();
    }

    public void setColorBar(Color col) {
        numfieldAct.setColorBar(col);
    }

    public Color getColorBar() {
        return numfieldAct.getColorBar();
    }

    public boolean isVisibleBarAct() {
        return numfieldAct.isVisibleBar();
    }

    public void setVisibleBarAct(boolean visible) {
        numfieldAct.setVisibleBar(visible);
    }

    /**
     * Refers to a variable given with setVariableChkBox All entries in this Object will be
     * disabled, if the containing value is false.
     *
     * @param enableFieldByCheckbox Default value is false
     */
    public void setEnableFieldByCheckBox(boolean enableFieldByCheckbox) {
        // The listener is always removed first so that it is never registered twice, whether this
        // is called repeatedly or with true twice.
        bEnableFieldByCheckbox = enableFieldByCheckbox;

        checkBox.removeItemListener(this);
        // When coupling is turned off, the set field keeps its last enabled state and is not
        // re-enabled here.
        if (bEnableFieldByCheckbox) {
            checkBox.addItemListener(this);
            // Brings the field in line with the current checkbox state at once, without waiting
            // for the next item event.
            numfieldSet.setEnabled(checkBox.getState());
        }
    }

    /**
     * Returns true if the enabling of all entries in this Object depends on the containing value. Refers
     * to a variable, that is set with the method setVariableChkBox. Default value is false
     *
     * @return The boolean value
     */
    public boolean isEnabledFieldByChkBox() {
        return bEnableFieldByCheckbox;
    }

    /**
     * Overwritten method of ItemListener interface. It is activated every time the state of this
     * "BooleanDef" or this control changes.
     */
    public void itemStateChanged(ItemEvent e) {
        // NUMFIELD
        numfieldSet.setEnabled(checkBox.getState());
    }

    /**
     * Sets the background, a color in that this Object has to be displayed.
     * 
     * @param colorBackground
     */
    public void setBackgroundField(Color colorBackground) {
        numfieldSet.setBackground(colorBackground);
    }

    /**
     * @return Color The background color of this Object
     */
    public Color getBackgroundField() {
        return numfieldSet.getBackground();
    }

    /**
     * Sets the maximum of this act numeric field to the maximum given value.
     *
     * @param dMaxValue double, that will be the maximum of this numeric field
     *
     * Delegates to setValueMaximumAct(double).
     */
    public void setMaximumAct(double dMaxValue) {
        setValueMaximumAct(dMaxValue);
    }

    /**
     * Sets the maximum of this act numeric field to the value given by a actual variable
     *
     * @param sMaxVariable String, that represent a actual variable, that will be the maximum of this numeric field
     *
     * Delegates to setVariableMaximumAct(String).
     */
    public void setMaximumAct(String sMaxVariable) {
        setVariableMaximumAct(sMaxVariable);
    }

    /**
     * Sets the minimum of this act numeric field to the minimum given value.
     *
     * @param dMinValue double, that will be the minimum of this numeric field
     *
     * Delegates to setValueMinimumAct(double).
     */
    public void setMinimumAct(double dMinValue) {
        setValueMinimumAct(dMinValue);
    }

    /**
     * Sets the minimum of this act numeric field to the value given by a actual variable
     *
     * @param sMinVariable String, that represent a actual variable, that will be the minimum of this numeric field
     *
     * Delegates to setVariableMinimumAct(String).
     */
    public void setMinimumAct(String sMinVariable) {
        setVariableMinimumAct(sMinVariable);
    }

    /**
     * overwrite check behavior on change of UserGroup
     * 
     * @params newInputLevel
     */
    public void setInputLevel(int newInputLevel) {
        // The children are updated before the superclass, so they already hold the new level when
        // the superclass logic runs. The act field is left out because it is never used for input.
        checkBox.setInputLevel(newInputLevel);
        numfieldSet.setInputLevel(newInputLevel);

        super.setInputLevel(newInputLevel);
    }

    /**
     * overwrite check behavior for displayLevel
     * 
     * @params newDisplayLevel
     */
    public void setDisplayLevel(int newDisplayLevel) {
        // The same order as setInputLevel applies here: the children first, then the superclass.
        checkBox.setDisplayLevel(newDisplayLevel);
        numfieldSet.setDisplayLevel(newDisplayLevel);

        super.setDisplayLevel(newDisplayLevel);
    }
}
