// Stands in for the host framework's ToggleMenu: a menu action that stays on or off; a click toggles it and
// sends its command, or, when it toggles off and has an off command, that one.
package com.garravan.kemro.kv.menu;

import espial.awt.config.Renderer;

public class ToggleMenu extends MenuAction {

    private boolean toggleState;
    private String offCommand;

    public ToggleMenu(String command, String textKey, String bundleName) {
        super(command, textKey, bundleName);
    }

    public void setToggleState(boolean state) {
        toggleState = state;
        repaint();
    }

    /** The command a click sends when it toggles the action off (null: its own command). */
    public void setOffCommand(String command) {
        offCommand = command;
    }

    protected void fireActionEvent() {
        setToggleState(!toggleState);
        String command = getActionCommand();
        if (!toggleState && offCommand != null) {
            setActionCommand(offCommand);
        }
        try {
            super.fireActionEvent();
        } finally {
            setActionCommand(command);
        }
    }

    protected long getDrawFlags() {
        return super.getDrawFlags() | (toggleState ? Renderer.SELECTED : 0L);
    }
}
