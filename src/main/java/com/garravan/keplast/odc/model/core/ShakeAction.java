/*
 * Models a shake action with a direction fixed at construction, plus a duration, a shake position,
 * a target variable, a shake variable and a counter that are all set later. The backward-movement
 * flag follows the safety-relevant flag, and accept dispatches to the visitor overload for this
 * type.
 */
package com.garravan.keplast.odc.model.core;

import com.garravan.kemro.plc.variable.KVariable;

public class ShakeAction extends Action implements IShakeAction{
    private Direction direction;
    private int duration;
    private int shakePosition;
    private KVariable targetValue;
    /**
     * A second variable held next to targetValue; it is only stored and returned here.
     */
    private KVariable shakeValue;
    /**
     * Stored as given, with no range check in this class.
     */
    private int counter;

    public ShakeAction(int id, String name, Direction direction, Aggregate aggregate, String iconName, boolean safetyRelevant, boolean continuesWithoutReady, boolean bIsReadOnly) {
        super(id, name, aggregate, iconName, safetyRelevant, continuesWithoutReady, bIsReadOnly);
        this.direction = direction;
    }

    public Direction getDirection(){
        return direction;
    }
    
    public int getDuration(){
        return duration;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    
    public int getShakePosition() {
        return shakePosition;
    }
    public void setShakePosition(int position) {
        shakePosition = position;
    }
    
    
    public KVariable getTargetValue() {
        return targetValue;
    }
    public void setTargetValue(KVariable targetValue) {
        this.targetValue = targetValue;
    }
    
    public void setShakeValue(KVariable shakeValue) {
        this.shakeValue = shakeValue;
    }
    public KVariable getShakeValue(){
        return shakeValue;
    }
    
    public int getCounter() {
        return counter;
    }
    public void setCounter(int counter) {
        this.counter = counter;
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
