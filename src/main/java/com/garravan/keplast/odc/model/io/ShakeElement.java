/*
 * Models a shake element with a position variable and a counter variable, and routes visitors to
 * visitShake.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;

// type TYPE SHAKE
public class ShakeElement extends Element {

    public KVariable shakePosition;            
    public KVariable counter;
    
    public void accept(Device device, IDeviceListVisitor visitor) 
    	throws VartypeException, VarNotExistException, IOException, NetworkException {
    	visitor.visitShake(device, this);
    }
}
