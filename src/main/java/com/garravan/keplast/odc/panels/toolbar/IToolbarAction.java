/*
 * Contract for one toolbar entry: its enabled and pressed state, its icon name, and the model
 * object that identifies it to a set.
 */
package com.garravan.keplast.odc.panels.toolbar;

public interface IToolbarAction {

    public abstract Object getModel();

    public abstract void setEnabled(boolean enabled);

    public abstract boolean isEnabled();

    public abstract void setPressed(boolean pressed);

    public abstract boolean isPressed();

    public abstract void setIconName(String name);

    public abstract String getIconName();

}
