/*
 * Keeps two tables that add fills together: one maps id to action, the other maps each action's
 * model to its id, so a component can be mapped back to its id. Every per-id operation looks the
 * action up first and fails for an unknown id.
 */
package com.garravan.keplast.odc.panels.toolbar;

import java.util.Enumeration;
import java.util.Hashtable;

public class ToolbarActionSet implements IToolbarActionSet {

    private Hashtable ids;
    private Hashtable actions;

    public ToolbarActionSet() {
        ids = new Hashtable();
        actions = new Hashtable();
    }

    public void add(String id, IToolbarAction action) {
        // Hashtable rejects null keys and values, so a null model or id throws here. Re-adding an
        // id replaces its action, but the old model's entry still maps to that id.
        ids.put(action.getModel(), id);
        actions.put(id, action);
    }

    public String getIdentifier(Object model) {
        return (String) ids.get(model);
    }

    public IToolbarAction getToolbarAction(String id) {

        IToolbarAction result = (IToolbarAction) actions.get(id);

        if (result == null) {
            throw new IllegalArgumentException("Missing toolbar action with id '" + id + "'!");
        }
        return result;
    }

    public void setEnabled(String id, boolean enabled) {
        getToolbarAction(id).setEnabled(enabled);
    }

    public boolean isEnabled(String id) {
        return getToolbarAction(id).isEnabled();
    }

    public void setPressed(String id, boolean pressed) {
        getToolbarAction(id).setPressed(pressed);
    }

    public boolean isPressed(String id) {
        return getToolbarAction(id).isPressed();
    }

    public void setIconName(String id, String name) {
        getToolbarAction(id).setIconName(name);
    }

    public String getIconName(String id) {
        return getToolbarAction(id).getIconName();
    }

    public Enumeration getIdEnumeration() {
        return actions.keys();
    }
}
