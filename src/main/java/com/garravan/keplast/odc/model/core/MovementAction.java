/*
 * Models a plain movement action with a direction fixed at construction and a duration, a position
 * and a target variable set later. Its condition references report the stored position and a start
 * condition string, with no delay, and accept dispatches to the visitor overload for this type.
 */
package com.garravan.keplast.odc.model.core;

import com.garravan.kemro.plc.variable.KVariable;

public class MovementAction extends Action implements IMovementAction {
    private Direction direction;
    private int duration;
    private int position;
    private KVariable targetValue;

    private String sStartConditionReference;

    public MovementAction(
    int id, String name, Direction dir, Aggregate aggregate,
    String iconName , boolean safetyRelevant,
    boolean continuesWithoutReady, boolean bIsReadOnly)
    {
      super(id, name, aggregate, iconName, safetyRelevant,
      continuesWithoutReady, bIsReadOnly);
      direction = dir;
    }

    public Direction getDirection () {
    	return direction;
    }

    public int getDuration() {
    	return duration;
    }

    public void setDuration(int duration) {
    	this.duration = duration;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int ANetPosition) {
        position = ANetPosition;
    }
    
    public KVariable getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(KVariable targetValue) {
        this.targetValue = targetValue;
    }
    
    public String getStartConditionReference () {
        return sStartConditionReference;
    }

    public void setStartConditionReference (String sReference) {
        sStartConditionReference = sReference;
    }

    /**
     * A plain movement never asks for a delay before it starts, so the delay reference is always
     * zero.
     */
    public int getDelayConditionReference() {
        return 0;
    }

    /**
     * Returns the same stored position as getPosition.
     */
    public int getPositionConditionReference()
    {
        return position;
    }

    /**
     * Backward movement is required exactly when the action was built as safety relevant.
     */
    public boolean isBackwardMovementRequired() {
        return isSafetyRelevant();
    }

    public boolean accept(IActionVisitor visitor) {
    	return visitor.visit(this);
    }
}
