/*
 * A string property whose value is also written into a group action as its name. Listeners are
 * notified through IOSupport only when the value actually differs from the stored one, and the
 * input level is taken from that action.
 */
package com.garravan.keplast.odc.model.io.properties;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.GroupChildAction;
import com.garravan.keplast.odc.model.core.IInputLevelProvider;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.panels.properties.PropertyUtils;

public class GroupNameProperty extends StringProperty implements IInputLevelProvider {
    private GroupChildAction action;

    public GroupNameProperty(GroupChildAction action, KVariable variable) {
        super(variable);
        this.action = action;
    }

    public boolean needsUpdateOnPropertyChange() {
        return true;
    }

    public void setValue(Object value) {
        // Compare before the new value is stored
        boolean hasChanged = PropertyUtils.hasChanged(this, value);

        super.setValue(value);

        // A null value clears the group name instead of storing the text "null"; the action is
        // updated on every call, whether or not the value changed.
        String name = null;
        if (value != null) {
            name = value.toString();
        }
        action.setGroupName(name);

        if (hasChanged) {
            IOSupport.notifyGroupProperitesChanged();
        }
    }

    public int getInputLevel() {
        return action.getInputLevel();
    }
}
