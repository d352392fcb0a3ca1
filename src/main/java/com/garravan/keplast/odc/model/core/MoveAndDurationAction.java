/*
 * Models an action that combines a movement with a timed phase, holding a direction, a target
 * position, a target variable, three durations and two icon names. The direction is fixed by the
 * constructor and every other field is filled in afterwards through its setter. The
 * condition-reference getters expose the position and a start delay derived from the durations,
 * and accept hands the action to the visitor overload for this type.
 */
package com.garravan.keplast.odc.model.core;

import com.garravan.kemro.plc.variable.KVariable;

public class MoveAndDurationAction extends Action implements IMoveAndDurationAction{
    private Direction direction;
    private int position;
    private KVariable targetValue;
    /**
     * Total time of the action; together with durationDuration it yields the fallback start delay.
     */
    private int duration;
    /**
     * When positive, used directly as the start delay by getDelayConditionReference.
     */
    private int durationMove;
    private int durationDuration;
    private String sIconMove;
    private String sIconDuration;

    private String sStartConditionReference;

    public MoveAndDurationAction(int id, String name, Direction direction, Aggregate aggregate, String iconName, boolean safetyRelevant, boolean continuesWithoutReady, boolean bIsReadOnly) {
	
        super(id, name, aggregate, iconName, safetyRelevant, continuesWithoutReady, bIsReadOnly);
        this.direction = direction;
    }

    public Direction getDirection() {
        
        return direction;
    }

    public int getDuration() {
        
        return duration;
    }
    
    public int getDurationMove() {
        
        return durationMove;
    }

    public int getDurationDuration() {
        
        return durationDuration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIconMove(String sIcon){
        sIconMove = sIcon;
    }

    public String getIconNameMove(){
        return sIconMove;
    }

    public void setIconDuration(String sIcon){
        sIconDuration = sIcon;
    }
    
    public String getIconNameDuration(){
        return sIconDuration;
    }
    
    public void setDurationMove(int durationMove) {
        this.durationMove = durationMove;
    }
    
    public void setDurationDuration(int durationDuration) {
        this.durationDuration = durationDuration;   
    }
    
    public int getPosition() {
        
        return position;
    }

    public void setPosition(int position) {
        
        this.position = position;
    }

    /**
     * Mirrors the safety-relevant flag given to the constructor; no separate state is kept.
     */
    public boolean isBackwardMovementRequired() {
        
        return isSafetyRelevant();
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
     * durationMove wins when positive, so durationMove=200 returns 200. Otherwise the result is
     * duration minus durationDuration, clamped at zero: 1000 and 300 give 700, while 1000 and 1500
     * give 0 instead of -500.
     */
    public int getDelayConditionReference () {
        if (durationMove > 0)
            return durationMove;
        else
            return Math.max( 0 , duration-durationDuration);
    }

    public int getPositionConditionReference()
    {
        return position;
    }
    
    public boolean accept(IActionVisitor visitor) {
        
        return visitor.visit(this);
    }
}
