/*
 * No-op implementation of IDeviceListVisitor: every visit method does nothing and visitAggregate
 * returns true, so a subclass can override only the callbacks it needs. Unlike DeviceListUpdater,
 * it reads no PLC values and keeps no state, so one instance can be reused across traversals.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;

/**
 * The methods are public and non-final and declare the same checked exceptions as the interface,
 * so overrides may throw them without changing signatures.
 */
public class DeviceListVisitor implements IDeviceListVisitor {

    /* (non-Javadoc)
     * @see com.garravan.keplast.odc.model.io.IDeviceListVisitor#visitAggregate(com.garravan.keplast.odc.model.io.Device)
     */
    public boolean visitAggregate(Device device)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
        // Returning true matches DeviceListUpdater's visitAggregate.
        return true;
    }

    /* (non-Javadoc)
     * @see com.garravan.keplast.odc.model.io.IDeviceListVisitor#visitElement(com.garravan.keplast.odc.model.io.Device, com.garravan.keplast.odc.model.io.Element)
     */
    public void visitElement(Device device, Element element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
    }

    /**
     * Branch and sequence bounds share the plain Element signature, so an override gets no
     * subclass-specific fields.
     */
    public void visitBranchBound(Device device, Element element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
    }

    public void visitCheckPosition(Device device, CheckPositionElement element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
    }
	
    public void visitDuration(Device device, Element element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
    }

    /**
     * Events are not split by type here; a subclass that needs In, Out or InCfg handling must
     * cast, as DeviceListUpdater does.
     */
    public void visitEvent(Device device, EventElement element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
    }

    public void visitMovement(Device device, MovementElement element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
    }

    public void visitSequenceBound(Device device, Element element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
    }

    public void visitShake(Device device, ShakeElement element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
    }

    public void visitStartCondition(Device device, StartConditionElement element) 
    throws VartypeException, VarNotExistException, IOException, NetworkException {
    }

    public void visitCombinedPlast(Device device, CombinedPlastElement element) 
    throws VartypeException, VarNotExistException, IOException, NetworkException {
    }

    public void visitMoveAndDuration(Device device,
            MoveAndDurationElement element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
    }
    
    public void visitIfCondition(Device device, ControlElement element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
    }
    
    /**
     * Loops get their own empty callback rather than reusing visitIfCondition, so overriding one
     * leaves the other unchanged.
     */
    public void visitLoop(Device device, ControlElement element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
    }
    
    public void visitGroup(Device device, GroupElement element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
    }
    
    public void visitDelayTimeDuration(Device device, DelayTimeDurationElement element)
    throws VartypeException, VarNotExistException, IOException, NetworkException {
    }

}
