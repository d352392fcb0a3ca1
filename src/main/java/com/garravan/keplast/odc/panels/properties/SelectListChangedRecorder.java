/*
 * Listens for actions on a select list and stores the selected index as an Integer in a property
 * set. It then pushes the new value to the HMI variable named by the property through
 * PropertyUtils.fireVisibilityChanged.
 */
package com.garravan.keplast.odc.panels.properties;

import com.garravan.kemro.kv.widgets.std.KvAbstractSelectListStd;
import com.garravan.keplast.odc.model.core.IProperty;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Records a value change with an action listener.
 */
public class SelectListChangedRecorder implements ActionListener
{
    private PropertySet propertySet;
    private IProperty property;
    
    public SelectListChangedRecorder(PropertySet propertySet, IProperty property)
    {
        this.propertySet = propertySet;
        this.property = property;
    }
    
    public void actionPerformed(ActionEvent e)
    {
		// The event source must be a KvAbstractSelectListStd, or this cast throws.
		int value = ((KvAbstractSelectListStd) e.getSource()).getSelectedIndex();
		
		propertySet.setValue(property, new Integer(value));
		PropertyUtils.fireVisibilityChanged(propertySet, property);
    }
}
