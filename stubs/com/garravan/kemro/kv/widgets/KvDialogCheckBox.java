// Stands in for the host framework's KvDialogCheckBox: the check box of dialogs and wizards, a standard check
// box whose visibility follows the user level.
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.widgets.std.KvAbstractCheckBox;

public class KvDialogCheckBox extends KvAbstractCheckBox {

    public KvDialogCheckBox() {
        super();
    }
}
