// Stands in for the host framework's KvAbstractCheckBox: the base of the standard check boxes. Its
// visibility controller shows and enables it by the user level; a click first asks the input validation hook,
// then toggles the box and tells the virtual keyboard listeners the new state (a Boolean).
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.util.KChangeEvent;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class KvAbstractCheckBox extends KvCheckBox implements KvVisibilitySetup {

    protected VisibilityController visController = new VisibilityController();
    private final Vector<KvVirtualKeyboardListener> keyboardListeners = new Vector<KvVirtualKeyboardListener>();
    private InputValidationHook validator;

    public KvAbstractCheckBox() {
        super();
    }

    public VisibilityController getVisiController() {
        return visController;
    }

    public void setValidator(InputValidationHook validator) {
        this.validator = validator;
    }

    public void addVirtualKeyboardListener(KvVirtualKeyboardListener l) {
        keyboardListeners.addElement(l);
    }

    /** A user's click: refused when the hook says no (or throws on the new value), else toggles the box. */
    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_CLICKED && isEnabled()) {
            if (validator != null && !validator.isShowKeyboard()) {
                return;
            }
            boolean newState = getBooleanGroup() != null || !getState();
            try {
                if (validator != null) {
                    validator.isValueWritten(Boolean.valueOf(newState));
                }
            } catch (Exception ex) {
                return;
            }
            super.processMouseEvent(e);
            KChangeEvent ev = new KChangeEvent(Boolean.valueOf(getState()));
            for (KvVirtualKeyboardListener l : new Vector<KvVirtualKeyboardListener>(keyboardListeners)) {
                l.stateChanged(ev);
            }
            return;
        }
        super.processMouseEvent(e);
    }
}
