/*
 * A position property that passes the integer position derived from its double value to a movement
 * action as its target position. The range conversion and the type check come from
 * PositionProperty.
 */
package com.garravan.keplast.odc.model.io.properties;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.IMovementAction;
import com.garravan.keplast.odc.model.core.ITargetPlausibility;

public class MovementTargetValueProperty extends PositionProperty implements ITargetPlausibility {

    private IMovementAction action;

    public MovementTargetValueProperty(IMovementAction action, KVariable variable, double min, double max) {
        super(variable, min, max);
        this.action = action;
    }

    protected void setPosition(int position) {
        action.setPosition(position);
    }
}
