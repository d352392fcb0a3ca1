/*
 * Applies a new selection from a popup combo list box to a list property and rebuilds the property
 * panel when the selected choice differs from the stored value. It reads and writes the property
 * set held by the shared PropertyContainer.
 */
package com.garravan.keplast.odc.panels.properties;

import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IListProperty;
import com.garravan.keplast.odc.panels.flow.views.ILabelProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ListChangedRecorder implements ActionListener {

    private PropertyContainer container;
    private IListProperty property;
    
    public ListChangedRecorder(PropertyContainer builder, IListProperty property) {
        container = builder;
        this.property = property;
    }

    public void actionPerformed(ActionEvent e) {
        KvPopupComboListBox field = (KvPopupComboListBox) e.getSource();
        ILabelProvider provider = (ILabelProvider) field.getModel();
        // The shown text is mapped back to a model object by the box's model, which must implement
        // ILabelProvider or the cast fails, and then to the property's choice value.
        IChoiceValue choice = property.findChoiceValue(provider.getModel(((KvComboListBox) field).getSelectedItem().toString()));
        Object oldValue = container.propertySet.getValue(property);
        // Selecting the value already stored does nothing, so re-picking an entry causes no
        // rebuild.
        boolean hasChanged = !choice.getValue().equals(oldValue);
        if (hasChanged) {
            // The new value is stored first so that the visibility update, the defaults and the
            // rebuild below all see it.
            container.propertySet.setValue(property, choice.getValue());
            PropertyUtils.fireVisibilityChanged(container.propertySet, property);
            PropertyUtils.setDefaultValues(container.propertySet, choice);
            container.rebuild(property, choice);
        }
    }
}
