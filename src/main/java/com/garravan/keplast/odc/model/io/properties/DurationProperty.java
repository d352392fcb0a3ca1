package com.garravan.keplast.odc.model.io.properties;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.IAction;

/**
 * Property for duration values.
 * <p>Changes made via {@link TimeProperty#setValue(Object)} are forwarded to the
 * {@link IAction} behind the scene.</p>
 * 
 * @see IAction
 */
public class DurationProperty extends TimeProperty {
	private IAction action;

	public DurationProperty(IAction action, KVariable variable) {
		super(variable);
		this.action = action;
	}

	/**
	 * Every time value is passed straight on to the action as its duration.
	 */
	protected void setTime(int time) {
		action.setDuration(time);
	}
}
