package com.garravan.keplast.odc.panels.toolbar;

/**
 * Action registered under an id without a widget: it keeps its state and is its own model.
 */
public class ToolbarPlaceholderAction implements IToolbarAction {

    /**
     * The three fields start at false, false and null, so a new action is disabled and unpressed,
     * with no icon until one is set.
     */
    private boolean enabled;
    private boolean pressed;
    private String iconName;

    /**
     * There is no separate model object, so callers get the action itself and read its state from
     * it.
     */
    public Object getModel() {
        return this;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setIconName(String name) {
        iconName = name;
    }

    public String getIconName() {
        return iconName;
    }
}
