/*
 * Passes the PD change events of one recorder on to a shared SpcGlobalRecorderChangedHandler,
 * adding the profile id fixed at construction so that a single handler can serve several
 * recorders. A one-shot flag lets a caller drop just the next data event, while status events are
 * never suppressed.
 */
package com.garravan.kemro.kvs.keplast.spc.util;

import com.garravan.kemro.plc.event.PdChangedListener;
import com.garravan.kemro.plc.event.PdDataChangedEvent;
import com.garravan.kemro.plc.event.PdStatusChangedEvent;

/**
 * This listener monitors a recorder PD and forwards its events
 * together with the profile id to the SPC handler.
 */
public class SpcRecorderChangedListener implements PdChangedListener {

    //-------------------------------------------------------------------------

    private SpcGlobalRecorderChangedHandler	m_spcHandler;
    private int								m_profileId;
    /**
     * One-shot switch: the first data event it swallows clears it again, so each setting to true
     * drops at most one event.
     */
    private boolean     					m_ignoreDataChangedEvent = false;
	
    //-------------------------------------------------------------------------

    public SpcRecorderChangedListener(SpcGlobalRecorderChangedHandler handler, 
    								  int profileId) {
        m_profileId = profileId;
        m_spcHandler = handler;
    }
    
    //-------------------------------------------------------------------------
    
    public void dataChanged(PdDataChangedEvent ev) {    	
    	if (m_ignoreDataChangedEvent) {
    		m_ignoreDataChangedEvent = false;
    		return;    		
    	}    	
        // The profile id travels with every event so the handler can tell which recorder changed.
        m_spcHandler.recorderDataChanged(ev, m_profileId);
    }
    
    //-------------------------------------------------------------------------
        
    public void statusChanged(PdStatusChangedEvent ev) {
        m_spcHandler.recorderStatusChanged(ev, m_profileId);
    }
    
    //-------------------------------------------------------------------------
    
    public void ignoreNextDataChangedEvent(boolean ignore) {
    	// Passing false cancels a pending skip before a data event uses it up.
    	m_ignoreDataChangedEvent = ignore;
    }
    
    //-------------------------------------------------------------------------    
}
