// Stands in for the host framework's DriveListener: hears when the set of drives (roots) changes.
package com.garravan.kemro.kv.control;

import com.garravan.util.KChangeEvent;

public interface DriveListener extends java.util.EventListener {

    void stateChanged(KChangeEvent e);
}
