/*
 * Abstract base for event elements holding a hardware endpoint, a function text and per-instance
 * data. accept always sends the element to visitEvent, where DeviceListUpdater branches on the
 * type code.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;

public abstract class EventElement extends Element {
    public KVariable kvarHWEndpoint;
    public KVariable kvarFunctionText;
    public InstanceData[] instanceData;

    public abstract static class InstanceData {

    }

    public void accept(final Device device, IDeviceListVisitor visitor)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
        visitor.visitEvent(device, this);
    }
}
