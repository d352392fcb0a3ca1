/*
 * Models a start-condition element. Each instance may name a delayed movement and a related
 * movement as raw identifiers, a boolean condition variable and a value. Visitors are routed to
 * visitStartCondition.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;

//type TYPE START CONDITION
//type STRUCT CHECK POSITION
public class StartConditionElement extends Element {

    /**
     * Bundles the variables for one instance. Both movement references are RawElementIdentifier2,
     * so each can be read back or overwritten as a whole identifier.
     */
    public static class InstanceData {
        public RawElementIdentifier2 delayedMovement;
        public KBoolean              kboolCondition;
        public RawElementIdentifier2 relatedMovement;
        
        public KVariable             value;
    }
    
    /**
     * instanceDataRef is a string kept alongside the instanceData array.
     */
    public String           instanceDataRef;
    public InstanceData[]   instanceData;

    public void accept(Device device, IDeviceListVisitor visitor)
            throws VartypeException, VarNotExistException, IOException, NetworkException {
        visitor.visitStartCondition(device, this);
    }
    
}
