/*
 * Declares how a properties panel ties each editing widget to the model property it edits, with
 * one method per kind of widget and property. Each method takes the widget together with its
 * property, so an implementation can attach a listener that carries user input back to the model.
 * beginRebuild and endRebuild let an implementation mark the start and end of a pass that rebuilds
 * the panel.
 */
package com.garravan.keplast.odc.panels.properties;

import com.garravan.kemro.kv.widgets.KvBooleanGroup;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.keplast.odc.model.core.IChoiceProperty;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IListProperty;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.core.ISelectListProperty;
import com.garravan.keplast.odc.model.core.IStringProperty;

public interface IPropertyListenerFactory {
    
    /**
     * Takes only the property and no widget, unlike every other method here.
     */
    void addHiddenProperty(IProperty property);
    
    void addStringChangedListener(KvTextFieldStd field, IStringProperty property);
    
    void addStringChangedListener(KvTextAreaStd field, IStringProperty property);
    
    void addDoubleFieldChangedListener(KvNumFieldStd field, IProperty prop);
    
    void addCheckBoxChangedListener(KvCheckBoxStd cb, IProperty prop);
    
    void addSelectListChangedListener(KvTextSelectListStd selectList, ISelectListProperty prop);
    
    /**
     * The choice value is passed next to the check box so a listener knows which option of the
     * choice property that box stands for.
     */
    void addItemListener(KvBooleanGroup group, KvCheckBox cb, IChoiceProperty prop, IChoiceValue choice);

    void addListChangedListener(KvPopupComboListBox listBox, IListProperty prop);

    void beginRebuild();
    
    void endRebuild();
}
