package com.garravan.keplast.widgets.chart.ms;

import java.util.EventListener;

/**
 * descr: interface to implement when MsService should give feedback about working state
 * (which is active for a long time e.g. during line change in pdp profiles or buffer change in mic profiles).
 * 
 * example: this can be used to set a wait cursor or an icon in a gui to give visual feedback during a long time
 * chart service activity
 */

public interface LongWorkingStateChangedListener extends EventListener {

    /**
     * Called on the thread that runs the working state timer, or on the MsService profile thread.
     */
    void longWorkingStateChanged(LongWorkingStateChangedEvent e);

}
