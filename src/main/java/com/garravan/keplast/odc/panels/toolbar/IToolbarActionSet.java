/*
 * Addresses toolbar actions by string id, passing state and icon changes to the action registered
 * under that id, and exposes the registered ids for iteration.
 */
package com.garravan.keplast.odc.panels.toolbar;

import java.util.Enumeration;

/**
 * Defines a set of toolbar actions identified by a unique string identifier.
 */
public abstract interface IToolbarActionSet {

    public abstract void setEnabled(String id, boolean enabled);

    public abstract boolean isEnabled(String id);

    public abstract void setPressed(String id, boolean pressed);

    public abstract boolean isPressed(String id);

    public abstract void setIconName(String id, String name);

    public abstract String getIconName(String id);

    public abstract Enumeration getIdEnumeration();

    public abstract IToolbarAction getToolbarAction(String id);
}
