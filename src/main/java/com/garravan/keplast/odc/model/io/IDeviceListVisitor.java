/*
 * Declares callbacks for walking a device list. visitAggregate is called with an aggregate device,
 * and the other methods are called with a device plus the element info of one element kind.
 * Duration, branch-bound and sequence-bound elements share the plain Element type, and
 * if-conditions and loops share ControlElement. Every method declares the same four checked
 * exceptions, so implementations may raise variable-type, missing-variable, I/O or network
 * failures to the caller that walks the list.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;

public interface IDeviceListVisitor {

    /**
     * The only callback with a result; it returns a boolean for the walking caller to act on.
     */
    boolean visitAggregate(Device aggregate) throws VartypeException, VarNotExistException, IOException, NetworkException;

    /**
     * Takes the general Element type rather than a kind-specific subclass.
     */
    public void visitElement(Device element, Element elementInfo) throws VartypeException, VarNotExistException, IOException, NetworkException;

    public void visitDuration(Device element, Element durationInfo) throws VartypeException, VarNotExistException, IOException, NetworkException;

    /**
     * A single callback covers events; IElementType's EVENT_IN, EVENT_OUT and EVENT_IN_CFG have no
     * separate methods here.
     */
    public void visitEvent(Device element, EventElement eventInfo) throws VartypeException, VarNotExistException, IOException, NetworkException;

    public void visitMovement(Device element, MovementElement movementInfo) throws VartypeException, VarNotExistException, IOException, NetworkException;

    public void visitShake(Device element, ShakeElement shakeInfo) throws VartypeException, VarNotExistException, IOException, NetworkException;

    public void visitMoveAndDuration(Device element, MoveAndDurationElement moveAndDurationInfo) throws VartypeException, VarNotExistException, IOException, NetworkException;

    public void visitCombinedPlast(Device element, CombinedPlastElement combinedPlastInfo) throws VartypeException, VarNotExistException, IOException, NetworkException;

    public void visitBranchBound(Device element, Element branchBoundInfo) throws VartypeException, VarNotExistException, IOException, NetworkException;

    public void visitSequenceBound(Device element, Element sequenceBoundInfo) throws VartypeException, VarNotExistException, IOException, NetworkException;

    public void visitCheckPosition(Device element, CheckPositionElement checkPositionInfo) throws VartypeException, VarNotExistException, IOException, NetworkException;

    public void visitStartCondition(Device element, StartConditionElement startConditionInfo) throws VartypeException, VarNotExistException, IOException, NetworkException;

    public void visitIfCondition(Device element, ControlElement ifConditionInfo) throws VartypeException, VarNotExistException, IOException, NetworkException;

    public void visitLoop(Device element, ControlElement loopInfo) throws VartypeException, VarNotExistException, IOException, NetworkException;

    public void visitGroup(Device element, GroupElement elementInfo) throws VartypeException, VarNotExistException, IOException, NetworkException;

    public void visitDelayTimeDuration(Device element, DelayTimeDurationElement delayInfo) throws VartypeException, VarNotExistException, IOException, NetworkException;
}
