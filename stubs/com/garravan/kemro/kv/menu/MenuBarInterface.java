// Stands in for the host framework's MenuBarInterface: a mask's menu of commands.
package com.garravan.kemro.kv.menu;

import java.awt.Component;

public interface MenuBarInterface {

    /** The menu action of the command, null when the menu has none. */
    MenuAction getMenuAction(String command);

    /** The component that shows the menu. */
    Component getMenuComponent();
}
