/*
 * Base action wrapping one AWT component, which also serves as the model key; enabling goes
 * straight to the component and repaints it, while subclasses supply the icon handling.
 */
package com.garravan.keplast.odc.panels.toolbar;

import java.awt.Component;

public abstract class ToolbarComponentAction implements IToolbarAction {

    private Component component;

    public ToolbarComponentAction(Component component) {
        this.component = component;
    }

    public Object getModel() {
        return component;
    }

    protected Component getComponent() {
        return component;
    }

    public void setEnabled(boolean enabled) {
        component.setEnabled(enabled);
        component.repaint();
    }

    public boolean isEnabled() {
        return component.isEnabled();
    }

    /**
     * Plain components have no pressed state, so this call is ignored and isPressed stays false
     * unless a subclass overrides both.
     */
    public void setPressed(boolean pressed) {
        // do nothing here   
    }

    public boolean isPressed() {
        return false;
    }

    public abstract void setIconName(String name);

    public abstract String getIconName();
}
