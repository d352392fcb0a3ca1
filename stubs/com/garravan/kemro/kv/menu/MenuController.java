// Stands in for the host framework's MenuController: binds the commands of a menu bar to methods (taking an
// ActionEvent) of a target, which a press of the command's menu action then calls, and enables or disables
// commands.
package com.garravan.kemro.kv.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MenuController {

    private static final Logger LOG = Logger.getLogger(MenuController.class.getName());
    private final MenuBarInterface menuBar;
    private final Vector<Object[]> bindings = new Vector<Object[]>();

    public MenuController(MenuBarInterface menuBar) {
        this.menuBar = menuBar;
    }

    /** Calls target.method(ActionEvent) on each press of the command's menu action. */
    public void registerMenuListener(final Object target, String command, String method) {
        MenuAction action = menuBar == null ? null : menuBar.getMenuAction(command);
        if (action == null) {
            LOG.warning("Menu has no command " + command);
            return;
        }
        final Method m = findMethod(target.getClass(), method);
        if (m == null) {
            LOG.warning("No method " + method + "(ActionEvent) in " + target.getClass().getName());
            return;
        }
        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    m.invoke(target, e);
                } catch (InvocationTargetException ex) {
                    LOG.log(Level.WARNING, "Menu command " + m.getName(), ex.getCause());
                } catch (IllegalAccessException ex) {
                    LOG.log(Level.WARNING, "Menu command " + m.getName(), ex);
                }
            }
        };
        action.addActionListener(l);
        bindings.addElement(new Object[] {action, l});
    }

    private static Method findMethod(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, ActionEvent.class);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }

    public void enableMenu(String command) {
        setMenuEnabled(command, true);
    }

    public void disableMenu(String command) {
        setMenuEnabled(command, false);
    }

    private void setMenuEnabled(String command, boolean b) {
        MenuAction a = menuBar == null ? null : menuBar.getMenuAction(command);
        if (a != null) {
            a.setEnabled(b);
            a.repaint();
        }
    }

    /** Ends the bindings of this controller. */
    public void dispose() {
        for (Object[] b : bindings) {
            ((MenuAction) b[0]).removeActionListener((ActionListener) b[1]);
        }
        bindings.removeAllElements();
    }
}
