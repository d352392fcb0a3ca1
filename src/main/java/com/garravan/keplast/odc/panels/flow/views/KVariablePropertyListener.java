/*
 * Base for listeners that tie one property to a widget and react to value changes of that
 * property's variable.
 */
package com.garravan.keplast.odc.panels.flow.views;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.IProperty;

public abstract class KVariablePropertyListener implements ValueChangedListener,
		Runnable {
	private IProperty property;

	public KVariablePropertyListener(IProperty property) {
		this.property = property;
	}

	IProperty getProperty() {
		return this.property;
	}

	public abstract void valueChanged(ValueChangedEvent event);

	/**
	 * Detaches this listener from the property's variable; because the class is a Runnable, this
	 * cleanup can be handed to code that runs tasks.
	 */
	public void run() {
		KVariable variable = this.property.getVariable();
		variable.remove(ValueChangedListener.class, (ValueChangedListener) this);
	}
}
