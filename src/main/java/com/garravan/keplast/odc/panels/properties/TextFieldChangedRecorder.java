/*
 * Listens for text changes in a text field and copies the text into a property set. It then colors
 * the field's background valid or invalid, checking the stored value with the HMI variable service
 * and the property's choices.
 */
package com.garravan.keplast.odc.panels.properties;

import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.keplast.odc.model.core.IProperty;

import espial.awt.editor.TextEditorDef;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * Records a value change with a text listener.
 */
public class TextFieldChangedRecorder implements TextListener 
{
	private final PropertySet propertySet;
	private final IProperty property;
    
    public TextFieldChangedRecorder(PropertySet propertySet, IProperty property)
    {
        this.propertySet = propertySet;
        this.property = property;
    }
    
    public void textValueChanged(TextEvent e) 
    {
        KvTextField field = (KvTextField) e.getSource();
        
        String value = ((TextEditorDef) field).getText();
		propertySet.setValue(property, new String(value));
		// Checks the value just written to the set, not the property's own value.
		PropertyUtils.updateErrorMarker(field, propertySet, property);
    }
}
