// Stands in for the host framework's KvVisibilitySetup: a field whose visibility and editability follow the
// user level through its visibility controller (display and input level, optional plug-in of the project).
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.control.VisiChangedListener;
import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.util.VisibilityCtrlInterface;

import java.awt.Component;

public interface KvVisibilitySetup extends VisiChangedListener {

    VisibilityController getVisiController();

    default void setVisibilityCtrlInterface(VisibilityCtrlInterface ctrl) {
        getVisiController().setVisibilityCtrlInterface(ctrl);
    }

    default void setDisplayLevel(int level) {
        getVisiController().setDisplayLevel(level);
    }

    default void setInputLevel(int level) {
        getVisiController().setInputLevel(level);
    }

    /** Shows or hides the field and enables it, as the new user level allows. */
    default void visibilityChanged(VisibilityChangeEvent e) {
        getVisiController().visibilityChanged(e);
        getVisiController().apply((Component) this);
    }
}
