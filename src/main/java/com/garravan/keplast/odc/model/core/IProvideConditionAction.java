/*
 * An action that exposes a target variable, direction and position, start, delay and position
 * condition references, and whether a backward movement is required.
 */
package com.garravan.keplast.odc.model.core;

import com.garravan.kemro.plc.variable.KVariable;

public interface IProvideConditionAction extends IAction {
    KVariable getTargetValue();
    Direction getDirection();
    
    int getPosition();
    String getStartConditionReference();
    int getDelayConditionReference();
    int getPositionConditionReference();
    public boolean isBackwardMovementRequired();
}
