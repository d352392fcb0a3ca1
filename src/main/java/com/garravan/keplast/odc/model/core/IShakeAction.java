package com.garravan.keplast.odc.model.core;

import com.garravan.kemro.plc.variable.KVariable;

/**
 * Describes the <i>backward-forward</i> action. 
 */
public interface IShakeAction extends IAction {
    
    /**
     * The movement direction of this shaking move.
     */
    Direction getDirection();
    
    /**
     * The shaking (aggregate) position.
     */
    int getShakePosition();
    
    /**
     * Changes the shaking (aggregate) position.
     */
    void setShakePosition(int position);
    
    /**
     * The variable which stores the final target (aggregate) position.
     */
    KVariable getTargetValue();
    
    /**
     * The variable which stores the shaking (aggregate) position.
     */
    KVariable getShakeValue();
    
    /**
     * The number of back and forth repetitions.
     */
    int getCounter();
    
    void setCounter(int counter);
    
    boolean isBackwardMovementRequired();
}
