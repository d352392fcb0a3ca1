package com.garravan.keplast.odc.debug;

import java.util.EventListener;

/**
 * 	Listens for updates for ODC sequence.
 */
public interface ODCChangeListener extends EventListener {
    /**
     * Called by each ODCElementValueUpdater after setListener; the mask only repaints, it does not
     * rebuild the grid.
     */
    void stateChanged();
}
