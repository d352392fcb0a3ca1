package com.garravan.kemro.kvs.keplast.widgets;

import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.widgets.AbsVarLabelWidget;

/**
 * The widget KTextCheckUnitStd shows a group consisting of a label, a
 * checkbox and an unit. You can set the labeltext and the
 * checkbox with variable or not. It is further possible to set the
 * unit-text.</br>
 *
 *
 */

public class KTextCheckUnitStd
	extends AbsVarLabelWidget {

    //Checkbox
    private KvsCheckBox chkBox = new KvsCheckBox(); 

    //Unit-Label
    private KUnitLabelTip labelUnit = new KUnitLabelTip();

	/**
	 * Constructor
	 */
	public KTextCheckUnitStd() {

		// Use SHORT_TEXT as default
		this("SHORT_TEXT");
	}

	/**
	 * Constructor.
	 * 
	 * @param labelType
	 *                 Specifies with the text which row this
	 *                 KTextCheckUnitStd is.
	 */
	public KTextCheckUnitStd(String labelType) {

		super(labelType);
        // The checkbox is given a square size, using the field height for both width and height.
        chkBox.setPreferredSize(IPlastConstants.iDEF_FIELD_HEIGHT, IPlastConstants.iDEF_FIELD_HEIGHT);
		add(chkBox);
		add(labelUnit);
	}

	/**
	 * Sets the variable
	 *
	 * @param sVariable @inheritDoc
	 */
	@Override
	public void setVariable(String sVariable) {
		super.setVariable(sVariable);
        chkBox.setVariable(sVariable);
        labelUnit.setVariable(sVariable);        
	}
    
    /**
     * Sets the text of the unit-label.
     *
     * @param sText
     *           Text for the unit (visu code is possible!)
     */
    public void setTextUnit(String sText) {
        // The variable is cleared so that it does not replace the fixed unit text.
        labelUnit.setVariable(null);
        labelUnit.setText(sText);
    }

    /**
     * Returns the variable name.
     *
     * @return Variable name
     */
    public String getVariable() {
        return chkBox.getVariable();
    }

    /**
     * Returns the KVariable.
     *
     * @return KVariable
     */
    public KVariable getKVariable() {
        return chkBox.getKVariable();
    }    
    
    /**
     * Sets the checkbox-state.
     *
     * @param b state
     */
    public void setState(boolean b) {
        chkBox.setState(b);
    }

    /**
     * Returns the checkbox-state.
     *
     * @return state
     */
    public boolean getState() {
        return chkBox.getState();
    }
    
    /**
     * Sets the enabled-state.
     *
     * @param b state
     */
    public void setEnabled(boolean b) {
        chkBox.setEnabled(b);
    }

    /**
     * Returns the enabled-state.
     *
     * @return State
     */
    public boolean isEnabled() {
        return chkBox.isEnabled();        
    }
    
    /**
     * Positionates the text (textLabel) and the checkbox (chkBox).
     * 
     * @param doLeft Do the checkbox lay on the left side?
     */
    public void setCheckBoxLeft(boolean doLeft) {
        // All children are removed and re-added in the new order. Any child added by other code is
        // lost and not restored.
        removeAll();
        if (doLeft) {
            add(chkBox);
            // The superclass textLabel is re-added here, because removeAll also took it out.
            add(textLabel);
            add(labelUnit);
        } else {
            add(textLabel);
            add(chkBox);
            add(labelUnit);
        }
    } 


}
