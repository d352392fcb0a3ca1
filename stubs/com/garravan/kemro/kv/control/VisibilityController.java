// Stands in for the host framework's VisibilityController: decides whether a widget is visible and may be
// edited, from its display and input levels (or those of its PLC variable), the logged-in user and an
// optional visibility plug-in of the project.
package com.garravan.kemro.kv.control;

import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.UserManager;
import com.garravan.util.VisibilityCtrlInterface;

import java.awt.Component;

public class VisibilityController {

    private int displayLevel;
    private int inputLevel;
    private VisibilityCtrlInterface ctrl;
    private int userLevel = -1;
    private boolean writePermission;

    /** Takes the display and input levels and the visibility plug-in (if any) of the variable. */
    public void init(KVariable var) {
        if (var != null) {
            displayLevel = var.getDisplayLevel();
            inputLevel = var.getInputLevel();
            if (var.getVisibilityClass() != null) ctrl = var.getVisibilityClass();
        }
    }

    public void setDisplayLevel(int level) {
        displayLevel = level;
    }

    public void setInputLevel(int level) {
        inputLevel = level;
    }

    public void setVisibilityCtrlInterface(VisibilityCtrlInterface ctrl) {
        this.ctrl = ctrl;
    }

    /** Remembers the user level of the event. */
    public void visibilityChanged(VisibilityChangeEvent e) {
        userLevel = e.getLevel();
        writePermission = e.hasWritePermission();
    }

    /** The level of the last event, else of the logged-in user (0 when nobody is). */
    private int level() {
        if (userLevel < 0) {
            AbstractUser user = UserManager.getSharedInstance().getCurrentUser();
            return user == null ? 0 : user.getUserLevel();
        }
        return userLevel;
    }

    private boolean mayWrite() {
        if (userLevel < 0) {
            AbstractUser user = UserManager.getSharedInstance().getCurrentUser();
            return user != null && user.hasWritePermission();
        }
        return writePermission;
    }

    public boolean checkVisible() {
        return level() >= displayLevel && (ctrl == null || ctrl.isVisible());
    }

    public boolean checkEnabled() {
        return checkVisible() && level() >= inputLevel && (inputLevel == 0 || mayWrite()) && (ctrl == null || ctrl.isEnabled());
    }

    /** Shows or hides the component and enables it, as the levels allow. */
    public void apply(Component c) {
        c.setVisible(checkVisible());
        c.setEnabled(checkEnabled());
    }
}
