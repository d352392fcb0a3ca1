/*
 * Models a control node's label as a string property whose writes are mirrored onto the owning
 * ControlChildAction. A write stores the text, passes it to the action as its label and, only when
 * the value actually differed, sends a condition-change or loop-change notification depending on
 * the action's control kind.
 */
package com.garravan.keplast.odc.model.io.properties;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.ControlChildAction;
import com.garravan.keplast.odc.model.core.ControlKind;
import com.garravan.keplast.odc.model.core.IPropertyVisitor;
import com.garravan.keplast.odc.model.core.IStringProperty;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.panels.properties.PropertyUtils;

/**
 * <p>ControlLabelProperty is a model for a control label.</p>
 * 
 * <p>Changes made via {@link Property#setValue(Object)} are forwarded to the
 * {@link ControlChildAction} behind the scene.</p>
 * 
 * @see Property
 */
public class ControlLabelProperty extends StringProperty implements IStringProperty {
	private ControlChildAction action;
	
	public ControlLabelProperty(ControlChildAction action, KVariable variable) {
		super(variable);
		this.action = action;
	}
	
	public boolean needsUpdateOnPropertyChange() {
		return true;
	}
	
	public void setValue(Object value) {
		// This must be checked before super.setValue, since afterwards the stored value already
		// equals the new one and no change would be seen.
		boolean hasChanged = PropertyUtils.hasChanged(this, value);
		super.setValue(value);
		// The value must be non-null here, because toString is called on it.
		action.setLabel(value.toString());
		if (hasChanged) {
			// Any control kind other than CONDITION takes the loop notification path.
			if (action.getControlKind() == ControlKind.CONDITION) {
				IOSupport.notifyConditionProperitesChanged();
			}
			else {
				IOSupport.notifyLoopProperitesChanged();
			}
		}
	}
	
	public void accept(IPropertyVisitor visitor) {
		visitor.visit(this);
	}
}
