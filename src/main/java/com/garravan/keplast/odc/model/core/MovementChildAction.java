/*
 * Represents one child step of a MovementParentAction. It stores its own duration, position, start
 * delay and target variable. Its direction, the backward-movement flag and all three condition
 * references are read from the parent on each call.
 */
package com.garravan.keplast.odc.model.core;

import com.garravan.kemro.plc.variable.KVariable;


/**
 * Children created by a MovementParentAction share its direction and conditions, so changing the
 * parent changes what each child reports.
 */
public class MovementChildAction extends ChildAction implements IMovementAction, IChildAction {

    private int duration;

    private int position;

    private int startDelay;

    private KVariable targetValue;

    public MovementChildAction(MovementParentAction parent, int id, boolean continuesWithoutReady)

    {

        super(parent, id, continuesWithoutReady   );
        

    }

    /**
     * The cast needs the parent to be a MovementParentAction; any other parent throws
     * ClassCastException at the first delegating call.
     */
    protected MovementParentAction getMovementParentAction() {
        return (MovementParentAction) getParent();
    }



    public Direction getDirection() {
        return getMovementParentAction().getDirection();
    }

    public int getDuration() {
	return duration;
    }

    public void setDuration(int duration) {
	this.duration = duration;
    }

    public void setStartDelay(int time) {
        startDelay=time;
    }

    public int getStartDelay() {
        return startDelay;
    }

    public int getPosition() {
        return position;
    }

    public KVariable getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(KVariable targetValue) {
        this.targetValue = targetValue;
    }

    public boolean isBackwardMovementRequired() {
        return getMovementParentAction().isBackwardMovementRequired();
    }

    public void setPosition(int position) {
        this.position = position;
    }
    
    /**
     * These three getters need the parent to implement IProvideConditionAction; a
     * MovementParentAction does so through MovementAction, which supplies a zero delay and its own
     * position.
     */
    public String getStartConditionReference () {
        return ( ( IProvideConditionAction ) getParent() ).getStartConditionReference();

    }
    
    public int getDelayConditionReference() {
        return ( ( IProvideConditionAction ) getParent() ).getDelayConditionReference();
    }    
    
    public int getPositionConditionReference() {
        return ( ( IProvideConditionAction ) getParent() ).getPositionConditionReference();
    }
    
    public boolean accept(IActionVisitor visitor) {
    	return visitor.visit(this);
        }
    
}
