// Stands in for the host framework's KvTextFieldStd: the standard one-line text field.
package com.garravan.kemro.kv.widgets.std;

public class KvTextFieldStd extends KvAbstractTextField {

    public KvTextFieldStd() {
        super();
    }
}
