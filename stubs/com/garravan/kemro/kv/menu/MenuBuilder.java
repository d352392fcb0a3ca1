// Stands in for the host framework's MenuBuilder: builds the menu bar of a mask from the menu file that its
// bar builder names, read by its XML menu controller.
package com.garravan.kemro.kv.menu;

import com.garravan.kemro.kv.menu.xml.XmlMenuController;

public class MenuBuilder {

    private static MenuBuilder instance;

    protected DefaultMenuBarBuilder builder;
    protected XmlMenuController m_xmlprocessor;

    protected MenuBuilder() {
        builder = new DefaultMenuBarBuilder();
        m_xmlprocessor = new XmlMenuController(builder);
    }

    /** The builder of the plain menu files ("menu.xml" in the package of the mask). */
    public static synchronized MenuBuilder getInstance() {
        if (instance == null) {
            instance = new MenuBuilder();
        }
        return instance;
    }

    /** The menu bar of the mask (class name); without a menu file it is empty. */
    public MenuBarInterface buildMenu(String maskName) {
        return m_xmlprocessor.buildMenu(maskName);
    }
}
