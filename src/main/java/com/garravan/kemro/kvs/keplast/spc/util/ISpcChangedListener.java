package com.garravan.kemro.kvs.keplast.spc.util;

import com.garravan.kemro.plc.event.PdDataChangedEvent;
import com.garravan.kemro.plc.event.PdStatusChangedEvent;

import java.util.EventListener;

/**
 * Listener for data and status changes of SPC values.
 */
public interface ISpcChangedListener extends EventListener {

    /**
     * Method names as strings, for dispatch by name; they must match the two methods declared
     * below.
     */
    public static final String SPC_DATA_CHANGED_METHOD   = "spcDataChanged";
    public static final String SPC_STATUS_CHANGED_METHOD = "spcStatusChanged";
    
    /**
     * Called when the data of a PD changes.
     * @param ev the data changed event
     */
    void spcDataChanged(PdDataChangedEvent ev);

    /**
     * Called when the status of a PD changes.
     * @param ev the status changed event
     */
    void spcStatusChanged(PdStatusChangedEvent ev);

}
