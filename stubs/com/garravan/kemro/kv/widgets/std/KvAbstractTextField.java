// Stands in for the host framework's KvAbstractTextField: the base of the standard text fields; an entered
// text is taken as it is.
package com.garravan.kemro.kv.widgets.std;

public abstract class KvAbstractTextField extends KvAbstractField {

    protected Object acceptInput(String text) {
        setText(text);
        return text;
    }
}
