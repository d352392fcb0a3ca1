// Stands in for the host framework's DefaultMenuBarBuilder: names the menu file (a class-path resource; by
// default "menu.xml" in the package of the mask) and makes the menu bar and its actions.
package com.garravan.kemro.kv.menu;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;

import java.awt.Component;
import java.awt.GridLayout;

public class DefaultMenuBarBuilder {

    /** A menu bar: a row of menu actions; a language change reads their texts again. */
    public static class MenuBar extends KvPanel implements MenuBarInterface, LanguageChangedListener {

        public MenuBar() {
            super(new GridLayout(1, 0));
        }

        public MenuAction getMenuAction(String command) {
            for (Component c : getComponents()) {
                if (c instanceof MenuAction && command.equals(((MenuAction) c).getActionCommand())) {
                    return (MenuAction) c;
                }
            }
            return null;
        }

        public Component getMenuComponent() {
            return this;
        }

        public void languageChanged(LanguageChangedEvent e) {
            for (Component c : getComponents()) {
                if (c instanceof MenuAction) {
                    ((MenuAction) c).updateText();
                }
            }
        }
    }

    /** The class-path name of the menu file; null: "menu.xml" in the package of the mask. */
    public String getMenuFileName() {
        return null;
    }

    public MenuBar createMenuBar() {
        return new MenuBar();
    }

    /** A menu action of the command (a toggle when toggle is true) with its text (literal, or key in the bundle) and icon. */
    public MenuAction createMenuAction(String command, String text, String key, String bundle, String icon, boolean toggle) {
        MenuAction a = toggle ? new ToggleMenu(command, key, bundle) : new MenuAction(command, key, bundle);
        if (key == null) {
            a.setText(text != null ? text : command);
        }
        if (icon != null) {
            a.setIconName(icon);
        }
        return a;
    }
}
