/*
 * Models an element type that holds two duration variables and two icon paths, and routes visitors
 * to visitMoveAndDuration.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;

public class MoveAndDurationElement extends Element {

    public KVariable kvarDurationMove;
    public KVariable kvarDurationDuration;

    public String    sIconPathMove;
    public String    sIconPathTime;

    /**
     * Double dispatch: the visitor receives this object already typed as MoveAndDurationElement,
     * together with its owning device.
     */
    public void accept(Device device, IDeviceListVisitor visitor)
            throws VartypeException, VarNotExistException, IOException, NetworkException {
        visitor.visitMoveAndDuration(device, this);
    }

}
