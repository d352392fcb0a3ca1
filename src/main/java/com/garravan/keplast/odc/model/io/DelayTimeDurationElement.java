/*
 * Element carrying one delay-time variable per instance slot; during a visitor walk it calls
 * visitDelayTimeDuration with its owning device.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;

public class DelayTimeDurationElement extends Element {

    /**
     * Controller variable holding one instance's delay time.
     */
    public static class InstanceData {

        public KVariable delayTime;
    }

    public InstanceData[] instanceData;

    public void accept(Device device, IDeviceListVisitor visitor) throws VartypeException,
            VarNotExistException, IOException, NetworkException {
        visitor.visitDelayTimeDuration(device, this);
    }
}
