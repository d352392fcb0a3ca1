/*
 * Implements each IActionVisitor callback with a body that does nothing and returns true, so a
 * subclass can override only the action kinds it handles.
 */
package com.garravan.keplast.odc.model.core;

public class ActionVisitor implements IActionVisitor {
	public boolean visit(IMovementAction action) {
		return true;
	}

	public boolean visit(IDurationAction action) {
		return true;
	}

	public boolean visit(IStartWaitStopAction action) {
		return true;
	}

	public boolean visit(IEventAction action) {
		return true;
	}

	public boolean visit(IShakeAction action) {
		return true;
	}

	public boolean visit(ICombinedPlastAction action) {
		return true;
	}

	public boolean visit(IMoveAndDurationAction action) {
		return true;
	}

	public boolean visit(IControlAction action) {
		return true;
	}

	public boolean visit(IGroupAction action) {
		return true;
	}

	public boolean visit(ITemplateAction action) {
		return true;
	}
}
