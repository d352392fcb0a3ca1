package com.garravan.keplast.odc.panels.actions;

import java.awt.Component;
import java.util.Vector;

/**
 * The PopUpMenuItems support the PopUpMenu behavior.
 */
public class PopUpMenuItems {
    /**
     * The two vectors are index-aligned: entry i of actions drives entry i of components.
     */
    private Vector actions = new Vector();
    private Vector components = new Vector();

    /**
     * Adds the specified action, and the component, which should be
     * enable/disabled.
     */
    public void add(final IAction action, final java.awt.Component component) {
        actions.addElement(action);
        components.addElement(component);
    }

    /**
     * Updates all components for the associated actions.
     */
    public void update() {
        IAction action;
        java.awt.Component component;

        // A component whose action is null, or which is not a Component, fails here with an
        // exception.
        for (int i = 0; i < actions.size(); i++) {
            action = (IAction) actions.elementAt(i);
            component = (Component) components.elementAt(i);
            component.setEnabled(action.isEnabled());
        }
    }
}
