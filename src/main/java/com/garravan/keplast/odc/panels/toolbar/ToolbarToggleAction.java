/*
 * Action backed by a toggle button: pressed maps to the button's state and the icon to its icon
 * name, with a repaint after each change so the new look shows.
 */
package com.garravan.keplast.odc.panels.toolbar;

import com.garravan.kemro.kvs.widgets.KvsToggleButton;

public class ToolbarToggleAction extends ToolbarComponentAction {

    public ToolbarToggleAction(KvsToggleButton button) {
        super(button);
    }

    protected KvsToggleButton getToggleButton() {
        return (KvsToggleButton) getComponent();
    }

    /**
     * Unlike the base class, this keeps the pressed state.
     */
    public void setPressed(boolean pressed) {
        getToggleButton().setState(pressed);
        getToggleButton().repaint();
    }

    public boolean isPressed() {
        return getToggleButton().getState();
    }

    public void setIconName(String name) {
        getToggleButton().setIconName(name);
        getToggleButton().repaint();
    }

    public String getIconName() {
        return getToggleButton().getIconName();
    }
}
