// Stands in for the host framework's variable delegator of the widgets: binds a widget to a PLC variable.
// The widget hears each change of the variable (show() is called on the thread of the change), and the
// variable joins the communication group of the mask that holds the widget; a field takes the variable's
// visibility plug-in (if any).
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.std.KvVisibilitySetup;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.ibm.log4j.Category;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.HierarchyEvent;

public final class VariableBinding implements ValueChangedListener {
	private static final Category CAT = Category.getInstance(VariableBinding.class.getName());
	private final Component owner;
	private final Runnable show;
	private KVariable variable;
	private KvsMask mask;

	VariableBinding(Component owner, Runnable show) {
		this.owner = owner;
		this.show = show;
		owner.addHierarchyListener(e -> {
			if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) joinGroup();
		});
	}

	public KVariable getVariable() { return variable; }

	public KVariable getKVariable() { return variable; }

	String getName() { return variable == null ? null : variable.getName(); }

	/** Binds to the variable of that name (null unbinds); a name the PLC does not know leaves it unbound. */
	void set(String name) {
		if (name == null) {
			set((KVariable) null);
			return;
		}
		try {
			set(HmiVariableService.getService().getVariable(name));
		} catch (Exception e) {
			CAT.warn("Variable " + name + " not found", e);
			set((KVariable) null);
		}
	}

	void set(KVariable v) {
		if (variable != null) variable.remove(ValueChangedListener.class, this);
		variable = v;
		mask = null;
		if (v != null) v.addListenerWithoutRegistration(this);
		if (v != null && v.getVisibilityClass() != null && owner instanceof KvVisibilitySetup) {
			((KvVisibilitySetup) owner).setVisibilityCtrlInterface(v.getVisibilityClass());
		}
		joinGroup();
		show.run();
	}

	private void joinGroup() {
		if (variable == null || mask != null) return;
		for (Container c = owner.getParent(); c != null; c = c.getParent()) {
			if (c instanceof KvsMask) {
				mask = (KvsMask) c;
				mask.addVariableToCommGroup(variable);
				return;
			}
		}
	}

	public void valueChanged(ValueChangedEvent e) { show.run(); }

	/** The boolean value of the variable (false when it has none). */
	boolean booleanValue() {
		try {
			return variable != null && variable.getBooleanValue();
		} catch (Exception e) {
			return false;
		}
	}

	/** Writes a value the user entered (when bound); a refused one shows the variable's value again. */
	void input(Object plcValue) {
		if (variable != null && !write(plcValue)) show.run();
	}

	/** Writes a value (in the PLC's unit) that must fit the type and plausibility limits; false when refused. */
	boolean write(Object plcValue) {
		try {
			HmiVariableService.getService().writeValidValue(variable, plcValue, false);
			KvsInputLogService.writeLog(variable);
			return true;
		} catch (Exception e) {
			CAT.info("Value " + plcValue + " for " + variable + " refused: " + e.getMessage());
			return false;
		}
	}
}
