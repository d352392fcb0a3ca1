// Stands in for the host framework's KvCheckBoxStd: the standard check box of masks and dialogs.
package com.garravan.kemro.kv.widgets.std;

public class KvCheckBoxStd extends KvAbstractCheckBox {

    public KvCheckBoxStd() {
        super();
    }
}
