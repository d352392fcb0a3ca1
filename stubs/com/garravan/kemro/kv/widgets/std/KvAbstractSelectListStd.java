// Stands in for the host framework's KvAbstractSelectListStd: the base of the standard select lists, a popup
// combo box whose visibility controller shows and enables it by the user level.
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;

public class KvAbstractSelectListStd extends KvPopupComboListBox implements KvVisibilitySetup {

    protected VisibilityController visController = new VisibilityController();

    public VisibilityController getVisiController() {
        return visController;
    }
}
