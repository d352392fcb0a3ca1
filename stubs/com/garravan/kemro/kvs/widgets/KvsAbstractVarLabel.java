// Stands in for the host framework's label of a PLC variable: shows a text of the variable (which one,
// the subclass says), follows its language and unit changes, and is enabled by the user level against
// the variable's display level (as a visibility listener of the frame).
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.control.VisiChangedListener;
import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.ibm.log4j.Category;

public abstract class KvsAbstractVarLabel extends KvsLabel implements ValueChangedListener, VisiChangedListener {
	/** The variable the label shows (null: none). */
	protected KVariable variable;
	private final VisibilityController visController = new VisibilityController();

	public KvsAbstractVarLabel() {
		super();
	}

	/** Shows the text of the variable of that name (null: no variable, the text stays). */
	public void setVariable(String name) {
		if (name == null) {
			if (variable != null) variable.remove(ValueChangedListener.class, this);
			variable = null;
			return;
		}
		try {
			variable = HmiVariableService.registerVariable(name, variable, this, null);
			visController.init(variable);
			setText(getVariableText(variable));
		} catch (Exception e) {
			Category.getInstance(KvsAbstractVarLabel.class.getName()).warn("Variable " + name + " not found", e);
		}
	}

	/** The name of the variable (null: none). */
	public String getVariable() { return variable == null ? null : variable.getName(); }

	public void visibilityChanged(VisibilityChangeEvent e) {
		visController.visibilityChanged(e);
		visController.apply(this);
	}

	/** The text of the variable that the label shows. */
	protected abstract String getVariableText(KVariable v);

	public void valueChanged(ValueChangedEvent e) {
		if (variable != null) setText(getVariableText(variable));
	}
}
