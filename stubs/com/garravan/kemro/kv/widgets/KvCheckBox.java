// Stands in for the host framework's KvCheckBox: a lightweight check box with a label (a radio button in a
// boolean group); a click toggles it and its item listeners hear each change of state.
package com.garravan.kemro.kv.widgets;

import espial.awt.ECheckbox;

import java.awt.Dimension;

public class KvCheckBox extends ECheckbox {

    private int prefWidth = -1, prefHeight = -1;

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

    /** Sets the preferred size; a negative width or height keeps the one computed from the content. */
    public void setPreferredSize(int width, int height) {
        prefWidth = width;
        prefHeight = height;
        setPreferredSize((Dimension) null);
        invalidate();
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        return isPreferredSizeSet() ? d : KvPanel.sized(d, prefWidth, prefHeight);
    }
}
