// Stands in for the host framework's KvAbstractField: the base of the standard input fields. Its visibility
// controller shows and enables it by the user level. Enter ends a user's input: the entered text goes through
// acceptInput (which may refuse it) and the virtual keyboard listeners hear the new value; Escape drops the input.
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kv.widgets.event.KvExtVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.util.KChangeEvent;

import java.awt.event.KeyEvent;
import java.util.Vector;

public abstract class KvAbstractField extends KvTextField implements KvVisibilitySetup {

    protected VisibilityController visController = new VisibilityController();
    private final Vector<KvVirtualKeyboardListener> keyboardListeners = new Vector<KvVirtualKeyboardListener>();
    /** The text before the input started, null while no input runs. */
    private String before;

    public VisibilityController getVisiController() {
        return visController;
    }

    public void addVirtualKeyboardListener(KvVirtualKeyboardListener l) {
        keyboardListeners.addElement(l);
    }

    /** Takes the entered text as the field's value; returns the value, or null to refuse it. */
    protected abstract Object acceptInput(String text);

    protected void processKeyEvent(KeyEvent e) {
        if (!isEnabled() || !isEditable()) {
            super.processKeyEvent(e);
            return;
        }
        if (before == null && e.getID() == KeyEvent.KEY_TYPED) {
            before = getText();
            for (KvVirtualKeyboardListener l : new Vector<KvVirtualKeyboardListener>(keyboardListeners)) {
                if (l instanceof KvExtVirtualKeyboardListener) {
                    ((KvExtVirtualKeyboardListener) l).keyboardOpened();
                }
            }
        }
        if (e.getID() == KeyEvent.KEY_PRESSED && before != null
                && (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
            endInput(e.getKeyCode() == KeyEvent.VK_ENTER);
            return;
        }
        if (e.getID() == KeyEvent.KEY_TYPED && (e.getKeyChar() == '\n' || e.getKeyChar() == 27)) {
            return;
        }
        super.processKeyEvent(e);
    }

    /** Ends a user's input: takes the text when commit is true and the value is accepted, else restores it. */
    protected void endInput(boolean commit) {
        String old = before;
        before = null;
        Object value = null;
        if (commit) {
            String entered = getText();
            setText(old);
            value = acceptInput(entered);
            if (value == null) {
                setText(old);
            }
        } else {
            setText(old);
        }
        for (KvVirtualKeyboardListener l : new Vector<KvVirtualKeyboardListener>(keyboardListeners)) {
            if (value != null) {
                l.stateChanged(new KChangeEvent(value));
            }
            if (l instanceof KvExtVirtualKeyboardListener) {
                ((KvExtVirtualKeyboardListener) l).keyboardClosed();
            }
        }
    }
}
