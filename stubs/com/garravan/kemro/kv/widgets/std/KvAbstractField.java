// Stands in for the host framework's KvAbstractField: the base of the standard input fields. Its visibility
// controller shows and enables it by the user level. Typed keys edit an input of their own, shown in the field,
// as the host's keyboard does: the first key starts it in place of the shown value; the field's text stays until
// Enter ends the input: the entered text goes through acceptInput (which may refuse it) and the virtual keyboard
// listeners hear the new value; Escape, or the field losing the focus, drops the input.
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kv.widgets.event.KvExtVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.util.KChangeEvent;

import java.awt.AWTEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

public abstract class KvAbstractField extends KvTextField implements KvVisibilitySetup {

    protected VisibilityController visController = new VisibilityController();
    private final Vector<KvVirtualKeyboardListener> keyboardListeners = new Vector<KvVirtualKeyboardListener>();
    /** The text typed so far, null while no input runs. */
    private String input;

    protected KvAbstractField() {
        enableEvents(AWTEvent.FOCUS_EVENT_MASK);
    }

    public VisibilityController getVisiController() {
        return visController;
    }

    public void addVirtualKeyboardListener(KvVirtualKeyboardListener l) {
        keyboardListeners.addElement(l);
    }

    /** Takes the entered text as the field's value; returns the value, or null to refuse it. */
    protected abstract Object acceptInput(String text);

    protected String getEditText() {
        return input != null ? input : getText();
    }

    protected void setEditText(String text) {
        input = text;
        repaint();
    }

    protected void processKeyEvent(KeyEvent e) {
        if (!isEnabled() || !isEditable()) {
            super.processKeyEvent(e);
            return;
        }
        if (e.getID() == KeyEvent.KEY_TYPED && (e.getKeyChar() == '\n' || e.getKeyChar() == 27)) {
            return;
        }
        if (input == null && e.getID() == KeyEvent.KEY_TYPED) {
            input = "";
            for (KvVirtualKeyboardListener l : new Vector<KvVirtualKeyboardListener>(keyboardListeners)) {
                if (l instanceof KvExtVirtualKeyboardListener) {
                    ((KvExtVirtualKeyboardListener) l).keyboardOpened();
                }
            }
        }
        if (e.getID() == KeyEvent.KEY_PRESSED && input != null
                && (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
            endInput(e.getKeyCode() == KeyEvent.VK_ENTER);
            return;
        }
        super.processKeyEvent(e);
    }

    protected void processFocusEvent(FocusEvent e) {
        if (e.getID() == FocusEvent.FOCUS_LOST && input != null) {
            endInput(false);
        }
        super.processFocusEvent(e);
    }

    /** Ends a user's input: takes the typed text when commit is true and the value is accepted, else drops it. */
    protected void endInput(boolean commit) {
        String entered = input;
        input = null;
        repaint();
        Object value = commit ? acceptInput(entered) : null;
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
