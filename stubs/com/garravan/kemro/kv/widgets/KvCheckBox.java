// Stands in for the host framework's KvCheckBox: a lightweight check box with a label (a radio button in a
// boolean group); a click toggles it and its item listeners hear each change of state.
package com.garravan.kemro.kv.widgets;

import espial.awt.ECheckbox;

public class KvCheckBox extends ECheckbox {

    public KvCheckBox() {
        super();
    }

    public KvCheckBox(String text) {
        super(text);
    }

    public KvCheckBox(String text, boolean state) {
        super(text);
        setState(state);
    }

    public boolean isSelected() {
        return getState();
    }

    public void setState(Boolean state) {
        setState(state != null && state.booleanValue());
    }
}
