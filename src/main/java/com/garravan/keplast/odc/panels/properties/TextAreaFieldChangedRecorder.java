/*
 * Listens for text changes in a text area and copies the text into a property set for a string
 * property. It then recolors the area's background to show whether the stored value is valid.
 */
package com.garravan.keplast.odc.panels.properties;

import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.keplast.odc.model.core.IStringProperty;

import espial.awt.editor.TextEditorDef;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * Records a value change with a text listener.
 */
public class TextAreaFieldChangedRecorder implements TextListener
{
    private PropertySet propertySet;
    private IStringProperty property;
    
    public TextAreaFieldChangedRecorder(PropertySet propertySet, IStringProperty property)
    {
        this.propertySet = propertySet;
        this.property = property;
    }
    
    public void textValueChanged(TextEvent event)
    {
        KvTextAreaStd field = (KvTextAreaStd) event.getSource();
        // The area must also be a TextEditorDef, or this cast throws.
        String value = ((TextEditorDef) field).getText();
    	
		propertySet.setValue(property, new String(value));
		
        // Validity is checked on the value just written to the set, not on the property's own
        // value.
        PropertyUtils.updateErrorMarker(field, propertySet, property);
    }
}
