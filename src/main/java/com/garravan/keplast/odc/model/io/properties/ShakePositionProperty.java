/*
 * Position property that passes its integer position, derived from the double value within min and
 * max, to a shake action as its shake position.
 */
package com.garravan.keplast.odc.model.io.properties;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.IShakeAction;

public class ShakePositionProperty extends PositionProperty {

    protected IShakeAction action;

    public ShakePositionProperty(IShakeAction action, KVariable variable, double min, double max) {
        super(variable, min, max);
        this.action = action;
    }

    protected void setPosition(int position) {
        action.setShakePosition(position);
    }
}
