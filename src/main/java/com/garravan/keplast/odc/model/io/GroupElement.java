/*
 * Group element whose per-instance data holds a name, a description, an icon and two level
 * variables. accept replaces the type-code dispatch and always calls visitGroup, where
 * DeviceListUpdater queues all five variables for the bulk read.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;

public class GroupElement extends Element {
    public static class InstanceData {
        public KVariable name;
        public KVariable description;
        public KVariable icon;
        public KVariable displayLevel;
        public KVariable inputLevel;
    }

    public InstanceData[] instanceData;
    
    public void accept(final Device device, IDeviceListVisitor visitor)
                throws VartypeException, VarNotExistException, IOException, NetworkException {
        visitor.visitGroup(device, this);
    }
}
