/*
 * Time property that passes the discrete time derived from each stored value to an action as its
 * start delay.
 */
package com.garravan.keplast.odc.model.io.properties;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.IAction;

public class StartDelayProperty extends TimeProperty {
    private IAction action;

    public StartDelayProperty(IAction action, KVariable variable) {
        super(variable);
        this.action = action;
    }

    protected void setTime(int time) {
        action.setStartDelay(time);
    }
}
