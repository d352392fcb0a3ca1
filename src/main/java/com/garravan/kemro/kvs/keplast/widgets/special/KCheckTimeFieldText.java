package com.garravan.kemro.kvs.keplast.widgets.special;

import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.kvs.widgets.KvsDateTimeField;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.widgets.AbsVarLabelWidget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * just a combination of an checkbox, a datetimefield and a text
 */
public class KCheckTimeFieldText extends AbsVarLabelWidget implements ItemListener {

    /**
     * Composite of a checkbox, the label text and a date/time field. The time field is the main
     * field: the widget's variable, value and enabled state refer to it.
     */
    private KvsCheckBox chkBox;
    private KvsDateTimeField timeField;

    private boolean bCheckBoxLeft;
    private boolean bEnableFieldByCheckbox;

    /**
     * standard constructor, creates a KCheckTimeFieldText with the type SHORT_TEXT
     * <p>
     * reference: {@link KCheckTimeFieldText}
     */
    public KCheckTimeFieldText() {
        this("SHORT_TEXT");
    }

    /**
     * standard constructor
     * <p>
     * reference: {@link KCheckTimeFieldText}
     * 
     * @param labelType
     *            see {@link LabelDef} or {@link TextDef}
     */
    public KCheckTimeFieldText(String labelType) {
        super(labelType);

        chkBox = new KvsCheckBox();
        timeField = new KvsDateTimeField();
        bCheckBoxLeft = false;
        // Coupling is on by default here, unlike in the numeric-field variants, so the time field
        // follows the checkbox from the start.
        bEnableFieldByCheckbox = true;

        // The checkbox size comes from iDEF_CHECKBOX_SIZE, not from the field height.
        chkBox.setPreferredSize(IPlastConstants.iDEF_CHECKBOX_SIZE, IPlastConstants.iDEF_CHECKBOX_SIZE);
        setPreferredSizeField(new Dimension(IPlastConstants.iDEF_TIMEFIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT));
        setEnableFieldByCheckBox(true);
        // Builds the child components. Without this call the widget stays empty.
        setCheckBoxLeft(bCheckBoxLeft);
    }

    /**
     * sets the variable for the time field
     */
    public void setVariable(String sVariable) {
        super.setVariable(sVariable);
        timeField.setVariable(sVariable);

        // The default time-field size is applied again after binding, and it overrides any size
        // the caller set earlier. So setPreferredSizeField should be called after setVariable.
        setPreferredSizeField(new Dimension(IPlastConstants.iDEF_TIMEFIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT));
    }

    /**
     * sets the variable for the checkbox
     * 
     * @param sVariable
     */
    public void setVariableChkBox(String sVariable) {
        chkBox.setVariable(sVariable);
    }

    /**
     * sets the local value for the field
     * 
     * @param newValue
     */
    public void setValue(String newValue) {
        timeField.setValue(newValue);
    }

    /**
     * gets the variable of the time field
     * 
     * @return
     */
    public String getVariable() {
        return timeField.getVariable();
    }

    /**
     * sets the preferred size of the time field
     * 
     * @param dim
     */
    public void setPreferredSizeField(Dimension dim) {
        timeField.setPreferredSize(dim);
    }

    /**
     * sets the preferred dimension of the time field
     */
    public void setPreferredSizeField(int width, int height) {
        timeField.setPreferredSize(width, height);
    }

    /**
     * Gets the preferred dimension of the time field
     */
    public Object getPreferredSizeField() {
        return timeField.getPreferredSize();
    }

    /**
     * Sets whether or not this Object is editable.
     * 
     * @param b
     *            A boolean value; if true, this Object is editable.
     */
    public void setEditable(boolean b) {
        timeField.setEditable(b);
    }

    /**
     * @return The boolean value of this Object
     */
    public boolean isEditable() {
        return timeField.isEditable();
    }

    /**
     * Enables this component, so that it can be completely used.
     */
    public void setEnabled(boolean b) {
        // When coupling is on, the next checkbox change overrides this value.
        timeField.setEnabled(b);
    }

    /**
     * Enables this component, so that it can be completely used.
     */
    public void setEnabledChkBox(boolean b) {
        chkBox.setEnabled(b);
    }

    /**
     * @return True if this widget is enabled.
     */
    public boolean isEnabledChkBox() {
        return chkBox.isEnabled();
    }

    /**
     * Refers to a variable given with setVariableChkBox All entries in this Object will be
     * disabled, if the containing value is false.
     * 
     * @param enableFieldByCheckbox
     *            Default value is true
     */
    public void setEnableFieldByCheckBox(boolean enableFieldByCheckbox) {
        bEnableFieldByCheckbox = enableFieldByCheckbox;

        // The listener is removed first so that calling this again never registers it twice.
        chkBox.removeItemListener(this);

        if (bEnableFieldByCheckbox) {
            chkBox.addItemListener(this);
            // Syncs the field with the current checkbox state. Turning coupling off leaves the
            // field's enabled state as it is.
            timeField.setEnabled(chkBox.getState());
        }
    }

    /**
     * Returns true if the enabling of all entries in this Object depends on the containing value. Refers
     * to a variable, that is set with the method setVariableChkBox. Default value is true
     * 
     * @return The boolean value
     */
    public boolean isEnabledFieldByChkBox() {
        return bEnableFieldByCheckbox;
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
     *            A boolean value, if true state is set to true.
     */
    public void setState(boolean b) {
        chkBox.setState(b);
    }

    /**
     * @return The boolean value of this BooleanDef
     */
    public boolean getState() {
        return chkBox.getState();
    }

    /**
     * if bCheckBoxLeft is true, the postion of the checkbox will be at the leftside of the
     * labeltext. Otherwise the checkbox will be at the rightside of the labeltext
     * 
     * @param bCheckBoxLeft
     *            Default is false
     */
    public void setCheckBoxLeft(boolean bCheckBoxLeft) {
        this.bCheckBoxLeft = bCheckBoxLeft;

        // Rebuilds all children. Only where the checkbox sits relative to the label changes; the
        // time field is always last.
        removeAll();

        if (bCheckBoxLeft) {
            add(chkBox);
            add(textLabel);
            add(timeField);
        }
        else {
            add(textLabel);
            add(chkBox);
            add(timeField);
        }
    }

    /**
     * gets the value: bCheckBoxLeft
     * 
     * @return
     */
    public boolean isCheckBoxLeft() {
        return bCheckBoxLeft;
    }

    /**
     * Sets the background, a color in that this Object has to be displayed.
     * 
     * @param colorBackground
     */
    public void setBackgroundField(Color colorBackground) {
        timeField.setBackground(colorBackground);
    }

    /**
     * @return Color The background color of this Object
     */
    public Color getBackgroundField() {
        return timeField.getBackground();
    }

    /**
     * Overwritten method of ItemListener interface. It is activated every time the state of this
     * "BooleanDef" or this control changes.
     */
    public void itemStateChanged(ItemEvent e) {
        timeField.setEnabled(chkBox.getState());
    }

    /**
     * sets the position of the checkbox, true means on the lefthand side of the fields,
     * otherwise at the rightside
     */
    public void setCheckboxLeft(boolean bLeft) {
        // Same as setCheckBoxLeft, but spelled with a lower-case b.
        setCheckBoxLeft(bLeft);
    }

    /**
     * overwrite check behavior on change of UserGroup
     * 
     * @params newInputLevel
     */
    public void setInputLevel(int newInputLevel) {
        // The children are updated before the superclass.
        chkBox.setInputLevel(newInputLevel);
        timeField.setInputLevel(newInputLevel);

        super.setInputLevel(newInputLevel);
    }

    /**
     * overwrite check behavior for displayLevel
     * 
     * @params newDisplayLevel
     */
    public void setDisplayLevel(int newDisplayLevel) {
        chkBox.setDisplayLevel(newDisplayLevel);
        timeField.setDisplayLevel(newDisplayLevel);

        super.setDisplayLevel(newDisplayLevel);
    }
}
