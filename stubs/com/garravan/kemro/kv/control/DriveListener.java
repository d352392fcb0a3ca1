// Stands in for the host framework's DriveListener: hears when the set of drives (roots) changes.
package com.garravan.kemro.kv.control;

import com.garravan.util.KChangeEvent;
import com.garravan.util.KChangeListener;

public interface DriveListener extends KChangeListener {

    void stateChanged(KChangeEvent e);
}
