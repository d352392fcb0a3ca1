// Stands in for the host framework's ToggleMenu: a menu action that stays on or off; a click toggles it.
package com.garravan.kemro.kv.menu;

import espial.awt.config.Renderer;

public class ToggleMenu extends MenuAction {

    private boolean toggleState;

    public ToggleMenu(String command, String textKey, String bundleName) {
        super(command, textKey, bundleName);
    }

    public void setToggleState(boolean state) {
        toggleState = state;
        repaint();
    }

    public boolean getToggleState() {
        return toggleState;
    }

    protected void fireActionEvent() {
        setToggleState(!toggleState);
        super.fireActionEvent();
    }

    protected long getDrawFlags() {
        return super.getDrawFlags() | (toggleState ? Renderer.SELECTED : 0L);
    }
}
