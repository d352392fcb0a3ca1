// Stands in for the host framework's KvTextAreaStd: the standard text area (word wrap and editability given
// at construction; by default both on).
package com.garravan.kemro.kv.widgets.std;

public class KvTextAreaStd extends KvAbstractArea {

    public KvTextAreaStd() {
        this(true, true);
    }

    public KvTextAreaStd(boolean wrap, boolean editable) {
        super(wrap, editable);
    }
}
