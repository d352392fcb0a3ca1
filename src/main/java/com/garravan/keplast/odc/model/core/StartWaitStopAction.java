/*
 * DurationAction subtype that adds only its own visitor dispatch. Its constructor takes direction
 * after safetyRelevant and passes every argument through unchanged.
 */
package com.garravan.keplast.odc.model.core;

public class StartWaitStopAction extends DurationAction implements IStartWaitStopAction {

    public StartWaitStopAction(int id, String name, Aggregate aggregate, String iconName, boolean safetyRelevant, Direction direction, boolean continuesWithoutReady, boolean bIsReadOnly) {

        super(id, name, aggregate, iconName, safetyRelevant, direction, continuesWithoutReady, bIsReadOnly);
    }

    public boolean accept(IActionVisitor visitor) {

        return visitor.visit(this);
    }
}
