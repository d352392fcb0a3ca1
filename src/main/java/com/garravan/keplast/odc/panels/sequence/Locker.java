/*
 * Holds one named HMI resource through the HMI resource service to keep the editor exclusive among
 * HMI users on the same PLC. localLocked records whether this instance holds it, so acquire and
 * release can be repeated without extra service calls.
 */
package com.garravan.keplast.odc.panels.sequence;

import com.garravan.kemro.plc.event.ResourceEvent;
import com.garravan.kemro.plc.event.ResourceListener;
import com.garravan.kemro.plc.service.HmiResourceService;

/**
 * Locks the editor against other possible HMI users in the same plc.
 */
public class Locker implements ResourceListener {

    private static final String RESOURCE = "ODCEditorLocked" ;

    private boolean localLocked ;

    /**
     * A repeated acquire returns true without a new request; a refused request leaves the flag
     * false.
     */
    public boolean acquire() {

        if (localLocked) {
            return true ;
        } else {
            localLocked = HmiResourceService.getService().requestResource(
                RESOURCE, this);
            return localLocked ;
        }
    }

    /**
     * Returns false when nothing is held; the flag is cleared before the resource is released.
     */
    public boolean release() {

        if (!localLocked) {
            return false ;
        } else {
            localLocked = false ;
            HmiResourceService.getService().releaseResource(RESOURCE) ;
            return true ;
        }

    }

    public void resourceLost(ResourceEvent e) {

    }

    public boolean isLocked() {
        return localLocked ;
    }
}
