package com.garravan.kemro.kvs.keplast.widgets;

import com.garravan.kemro.kvs.widgets.KvsDateTimeField;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.widgets.AbsVarLabelWidget;

import java.awt.Dimension;

/**
 * The widget displays a label followed by a date/time field.
 * You can set the labeltext and the field with an variable
 *  
 */
public class KTimeFieldText
	extends AbsVarLabelWidget {


    // KvsDateTimeField
    private KvsDateTimeField fieldTime = new KvsDateTimeField();

    //default size of the time field
    private Dimension dimPrefSizeField= new Dimension( IPlastConstants.iDEF_FIELD_WIDTH * 2 - 10, IPlastConstants.iDEF_FIELD_HEIGHT);

    /**
     * Delegates with SHORT_TEXT as the default label type.
     */
    public KTimeFieldText() {

        // Use SHORT_TEXT as default
        this("SHORT_TEXT");
    }

    /**
     * Constructor.
     * 
     * @param labelType
     *                   Specifies with the text which row this
     *                   widget is.
     */
    public KTimeFieldText(String labelType) {

        super(labelType);
        // The field is added after the label that the superclass constructor added, so it appears
        // to the right of the label.
        add(fieldTime);
    }

    /**
     * Sets the variable
     *
     * @param sVariable
     *           Variablename
     */
    public void setVariable(String sVariable) {
        super.setVariable(sVariable);
        fieldTime.setVariable(sVariable);
        // The preferred size is applied again after the variable is bound, presumably because
        // binding can reset the field's size. Until then the default is the field width times 2
        // minus 10, by one field height.
        setPreferredSizeField(dimPrefSizeField);
    }
    
    /**
     * Sets the value with a formatted string.
     *
     * @param newValue
     *           New value for the field
     */
    public void setValue(String newValue) {
        fieldTime.setValue(newValue);
    }

    /**
     * Returns the variable name.
     *
     * @return Variable name
     */
    public String getVariable() {
        return fieldTime.getVariable();
    }

    /**
     * Sets the preferred size of the field (NOT of the complete widget).
     *
     * @param dim Preferred size of the field
     */
    public void setPreferredSizeField(Dimension dim) {
        // The same Dimension object is kept and returned by getPreferredSizeField, so changing it
        // later also changes the field's size.
        dimPrefSizeField = dim;
        fieldTime.setPreferredSize(dimPrefSizeField);
    }

    /**
     * If <code>true</code> the field is editable
     */
    public void setEditable(boolean b) {
        fieldTime.setEditable(b);
    }

    /**
     * Sets the field to an enabled state
     */
    public void setEnabled(boolean b) {
        // Only the date/time field is affected; the label is left unchanged.
        fieldTime.setEnabled(b);
    }

    /**
     * Returns <code>true</code> if the field is editable, otherwise
     * <code>false</code>
     */
    public boolean isEditable() {
        return fieldTime.isEditable();
    }

    /**
     * Returns <code>true</code> if the field is enabled, otherwise
     * <code>false</code>
     */
    public boolean isEnabled() {
        return fieldTime.isEnabled();
    }        

    /**
     * Returns the preferred size of the field
     *
     * @return preferred size of the field
     */
    public Dimension getPreferredSizeField() {
        return dimPrefSizeField;
    }    
    
    /**
     * Returns the time of field as string
     *
     * @return KvsDateTimeField as string
     */
    public String getStringValue() {
        return fieldTime.getStringValue();
    }
  

}
