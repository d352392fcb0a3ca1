package com.garravan.kemro.kvs.keplast.widgets;

import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KPlausNumField;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.keplast.widgets.AbsVarLabelWidget;

import java.awt.Color;
import java.awt.Dimension;

/**
 * The widget KPlausNumFieldText shows a group consisting of a label, an
 * unit and a plausibilizing numeric field. You can set the
 * labeltext, including visu code or an variable and the plausibilizing
 * numeric field with variable or not, including variable for the both limits
 * (upper/lower) or only one of the limits (upper/lower).
 * Other status informations are possible to set... 
 *  
 */

public class KPlausNumFieldText
	extends AbsVarLabelWidget
	implements IKPWidgetsConstants, IKPBeanLayout {

	//Default Size Numeric Field
    public Dimension dimPrefSizeNumField= new Dimension(DIMENSION_NUMFIELD);

    // PlausNumfield
    protected KPlausNumField plausNumfield = new KPlausNumField();

    //Unit-Label
    protected KUnitLabelTip unitLabel = new KUnitLabelTip();

    /**
     * Constructor
     */
	public KPlausNumFieldText() {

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
	public KPlausNumFieldText(String labelType) {

		// The label from the superclass is added first, so the children appear as label, numeric
		// field, unit in that order.
		super(labelType);
        // The value 32 is passed through unchanged; its meaning is defined by the unit label's
        // justification setting.
        unitLabel.setJustification(32);
		add(plausNumfield);
		add(unitLabel);
	}

    /**
     * Sets the variable
     *
     * @param sVariable
     *           Variablename
     */
    public void setVariable(String sVariable) {
        // The label, the numeric field and the unit all bind to the same variable, so each shows
        // its own view of that one variable.
        super.setVariable(sVariable);
        plausNumfield.setVariable(sVariable);
        unitLabel.setVariable(sVariable);
    }

    /**
     * Sets the variable for the lower limit of the plausibilitize numericfield
     *
     * @param sVariableLowerLimit
     *           Variablename
     */
    public void setVariableLowerLimit(String sVariableLowerLimit) {
        // This only stores the variable name in the numeric field; the lower limit value itself
        // comes from that variable.
        plausNumfield.setVariableLowerLimit(sVariableLowerLimit);
    }
    
    /**
     * Gets the variable for the lower limit of the plausibilitize numericfield
     *
     * @return Variablename
     */
    public String getVariableLowerLimit() {
        return plausNumfield.getVariableLowerLimit();
    } 
    
    /**
     * Sets the variable for the upper limit of the plausibilitize numericfield
     *
     * @param sVariableUpperLimit
     *           Variablename
     */
    public void setVariableUpperLimit(String sVariableUpperLimit) {
        plausNumfield.setVariableUpperLimit(sVariableUpperLimit);
    }
    
    /**
     * Gets the variable for the upper limit of the plausibilitize numericfield
     *
     * @return Variablename
     */
    public String getVariableUpperLimit() {
        return plausNumfield.getVariableUpperLimit();
    } 

    
    /**
     * Selects the background renderer of the numeric field (shadowed or actual value)
     */
    public void setShowShadow(boolean bShowShadow) {
        // The renderer is fetched from the rendering toolkit on each call, so a toolkit change
        // takes effect the next time this is called.
        if (bShowShadow) {
            plausNumfield.setTextFieldBackgroundRenderer(KvToolkit.getRenderingToolkit().getTextFieldBackgoundRenderer());           
        } else {
            plausNumfield.setTextFieldBackgroundRenderer(KvToolkit.getRenderingToolkit().getActValueRenderer());
        }
    } 
    
    /**
     * Sets the value with a formatted string.
     *
     * @param newValue
     *           New value for the numericfield
     */
    public void setValue(String newValue) {
        plausNumfield.setValue(newValue);
    }

    /**
     * Sets the text of the unit-label.
     *
     * @param sTextUnit
     *           Text for the unit (visu code is possible!)
     */
    public void setTextUnit(String sTextUnit) {
        // The unit variable is cleared first; a bound variable could otherwise keep supplying the
        // unit text and override this fixed text.
        unitLabel.setVariable(null);
        unitLabel.setText(sTextUnit);
    }

    /**
     * Set the unit label visible or invisible
     *
     * @param b true for visible, false for invisible
     */
    public void setUnitVisible(boolean b) {
        unitLabel.setVisible(b);
    }

    /**
     * Returns <code>true</code> if the unitlabel is visible, otherwise <code>false</code> 
     *
     * @return whether or not the unitlabel is visible
     */
    public boolean isUnitVisible() {
        return unitLabel.isVisible();
    }
    
    /**
     * Removes the unitlabel
     */
    public void removeUnit() {
        // The unit label is detached but still referenced, so setUnitVisible and setTextUnit keep
        // working on it; isUnitRemoved then reports true.
        this.remove(unitLabel);
    }

    /**
     * Returns <code>true</code> if unitlabel is removed,
     * otherwise <code>false</code> 
     *
     * @return whether or not the unitlabel is removed
     */
    public boolean isUnitRemoved() {
        // Removal is detected by the label having no parent, not by a flag.
        if (unitLabel.getParent() == null) return true;
        else return false;
    }     
    
    /**
     * Returns the variable name.
     *
     * @return Variable name
     */
    public String getVariable() {
        // The variable is read back from the numeric field, not from the label or the superclass.
        return plausNumfield.getVariable();
    }

    /**
     * Sets the preferred size of the numeric field (NOT of the complete widget).
     *
     * @param width Preferred width of the numeric field
     * @param height Preferred height of the numeric field
     */
    public void setPreferredSizeNumField(int width, int height) {
        setPreferredSizeNumfield(new Dimension(width, height));
    }

    /**
     * Sets the preferred size of the numeric field (NOT of the complete widget).
     *
     * @param dim Preferred size of the numeric field
     */
    public void setPreferredSizeNumfield(Dimension dim) {
        // The same Dimension object is stored and passed on, so changing it later also changes the
        // field's preferred size.
        dimPrefSizeNumField = dim;
        plausNumfield.setPreferredSize(dimPrefSizeNumField);
    }

    /**
     * Returns the preferred size of the numeric field.
     *
     * @return preferred size of the numeric field
     */
    public Dimension getPreferredSizeNumfield() {
        // This returns the stored object, not a copy; callers that modify it change the field's
        // size as well.
        return dimPrefSizeNumField;
    }

    /**
     * Sets digits before ISO-decimal point.
     */
    public void setPreCommaISO(int newPreCommaISO) {
        plausNumfield.setPreCommaISO(newPreCommaISO);
    }

    /**
     * Returns digits before ISO-decimal point.
     */
    public int getPreCommaISO() {
        return plausNumfield.getPreCommaISO();
    }

    /**
     * Sets digits after ISO-decimal point.
     */
    public void setPostCommaISO(int newPostCommaISO) {
        plausNumfield.setPostCommaISO(newPostCommaISO);
    }

    /**
     * Returns digits after ISO-decimal point.
     */
    public int getPostCommaISO() {
        return plausNumfield.getPostCommaISO();
    }

    /**
     * Sets digits before Imperial-decimal point.
     */
    public void setPreCommaImp(int newPreCommaImp) {
        plausNumfield.setPreCommaImp(newPreCommaImp);
    }

    /**
     * Returns digits before Imperial-decimal point.
     */
    public int getPreCommaImp() {
        return plausNumfield.getPreCommaImp();
    }

    /**
     * Sets digits after Imperial-decimal point.
     */
    public void setPostCommaImp(int newPostCommaImp) {
        plausNumfield.setPostCommaImp(newPostCommaImp);
    }

    /**
     * Returns digits after Imperial-decimal point.
     */
    public int getPostCommaImp() {
        return plausNumfield.getPostCommaImp();
    }

    /**
     * Sets number of columns.
     */
    public void setPreferredColumns(int preferredColumns) {
        plausNumfield.setPreferredColumns(preferredColumns);
    }

    /**
     * If <code>true</code> the numeric field is editable
     */
    public void setEditable(boolean b) {
        plausNumfield.setEditable(b);
    }

    /**
     * Sets the numeric field to an enabled state
     */
    public void setEnabled(boolean b) {
        // Only the numeric field is enabled or disabled; the label and unit are left unchanged.
        plausNumfield.setEnabled(b);
    }

    /**
     * Returns <code>true</code> if the numeric field is editable, otherwise
     * <code>false</code>
     */
    public boolean isEditable() {
        return plausNumfield.isEditable();
    }

    /**
     * Returns <code>true</code> if the numeric field is enabled, otherwise
     * <code>false</code>
     */
    public boolean isEnabled() {
        return plausNumfield.isEnabled();
    }

    /**
     * Returns the number of columns.
     */
    public int getPreferredColumns() {
        return plausNumfield.getPreferredColumns();
    }

    /**
     * Returns the NumField component.
     */
    public KvsNumField getNumfield() {
        // This gives direct access to the inner field, so its settings can be changed without
        // going through this wrapper.
        return plausNumfield;
    }

    public void setHelpID(String helpID) {
        super.setHelpID(helpID);
        // The help ID is set on every child so help works whichever part has focus; the getter
        // reads it back from the numeric field.
        plausNumfield.setHelpID(helpID);
        unitLabel.setHelpID(helpID);
    }

    public String getHelpID() {
        return plausNumfield.getHelpID();
    }
    
    /**
     * Sets the tolerance of the limits.
     *
     * @param dTolerance Tolerance for the limits
     */
    public void setTolerance(double dTolerance) {
        plausNumfield.setTolerance(dTolerance);
    }

    /**
     * Returns the tolerance of the limits
     *
     * @return Tolerance
     */
    public double getTolerance() {
        return plausNumfield.getTolerance();
    }

    /**
     * Setzt den unteren Grenzwert.
     *
     * @param dLowerLimitValue Der untere Grenzwert
     */
    public void setLowerLimit(double dLowerLimitValue) {
        plausNumfield.setLowerLimit(dLowerLimitValue);
    }

    /**
     * Returns the value of the lower limit
     *
     * @return Lower Limit
     */
    public double getLowerLimitValue() {
        return plausNumfield.getLowerLimitValue();
    }

    /**
     * Setzt den oberen Grenzwert.
     *
     * @param dUpperLimitValue Der obere Grenzwert
     */
    public void setUpperLimit(double dUpperLimitValue) {
        plausNumfield.setUpperLimit(dUpperLimitValue);
    }

    /**
     * Returns the value of the upper limit
     *
     * @return Upper Limit
     */
    public double getUpperLimitValue() {
        return plausNumfield.getUpperLimitValue();
    }

    /**
     * Setzt die Benutzung des unteren Grenzwertes
     *
     * @param bUseLowerTolerance Soll der untere Grenzwert benutzt werden?
     */
    public void setUseLowerTolerance(boolean bUseLowerTolerance) {
        plausNumfield.setUseLowerTolerance(bUseLowerTolerance);
    }

    /**
     * Returns whether or not the lower limit is used
     *
     * @return Is the lower limit used?
     */
    public boolean isUseLowerTolerance() {
        return plausNumfield.isUseLowerTolerance();
    }

    /**
     * Setzt die Benutzung des oberen Grenzwertes
     *
     * @param bUseUpperTolerance Soll der obere Grenzwert benutzt werden?
     */
    public void setUseUpperTolerance(boolean bUseUpperTolerance) {
        plausNumfield.setUseUpperTolerance(bUseUpperTolerance);
    }

    /**
     * Returns whether or not the upper limit is used
     *
     * @return Is the upper limit used?
     */
    public boolean isUseUpperTolerance() {
        return plausNumfield.isUseUpperTolerance();
    }

    /**
     * Sets background color of the Textfield
     *
     * @param colorBackground Background color
     */
    public void setBackgroundField(Color colorBackground) {
        plausNumfield.setBackground(colorBackground);
    }

    /**
     * Returns background color of the Textfield
     *
     * @return Background color of the Textfield if available, otherwise null
     */
    public Color getBackgroundField() {
        return plausNumfield.getBackground();
    }
    
    /**
     * Sets the input level, that is the user level that is needed to enable
     * interaction with this object.
     *
     * @param newInputLevel New input user level.
     */
    public void setInputLevel(int newInputLevel) {
        // The level is set on the numeric field before the superclass applies it to the widget.
        plausNumfield.setInputLevel(newInputLevel);
        super.setInputLevel(newInputLevel);
    }

    /**
     * Sets the display level, that is the user level that is needed to display
     * this object.
     *
     * @param newDisplayLevel New display user level.
     */
    public void setDisplayLevel(int newDisplayLevel) {
        // As with the input level, the numeric field gets the display level before the superclass
        // does.
        plausNumfield.setDisplayLevel(newDisplayLevel);
        super.setDisplayLevel(newDisplayLevel);
    }    
}
