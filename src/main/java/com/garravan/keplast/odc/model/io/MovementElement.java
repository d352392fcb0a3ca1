/*
 * Models a movement element whose per-instance start delay, duration and target value are PLC
 * variables. Visitors are routed to visitMovement.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;

// type TYPE MOVEMENT
public class MovementElement extends Element {

    public static class InstanceData {
        public KVariable startDelay;
        public KVariable duration;
        public KVariable targetValue;
    }

    /**
     * Holds one entry per instance. Each entry groups three variable handles that may each be null
     * if they have not been assigned.
     */
    public InstanceData[] instanceData;

    public void accept(Device device, IDeviceListVisitor visitor)
            throws VartypeException, VarNotExistException, IOException, NetworkException {
        visitor.visitMovement(device, this);
    }

}
