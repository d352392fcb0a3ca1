// Stands in for the host framework's mark bound to a boolean PLC variable: a mark of its colour that shows
// the variable's value and follows its changes; a click writes the toggled state.
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.std.KvMarkStd;
import java.awt.Color;

public class KvsMark extends KvMarkStd {
	/** The shown state and the mark's colour, for painting subclasses. */
	protected boolean m_state;
	protected Color m_markColor = super.getMarkColor();
	private final VariableBinding binding = new VariableBinding(this, this::showVariable);

	public KvsMark() {
		super();
		addItemListener(e -> m_state = getState());
		addVirtualKeyboardListener((KvVirtualKeyboardListener) e -> binding.input(e.getSource()));
	}

	public void setVariable(String name) { binding.set(name); }
	public String getVariable() { return binding.getName(); }

	public void setState(boolean state) {
		m_state = state;
		super.setState(state);
	}

	public void setMarkColor(Color c) {
		m_markColor = c;
		super.setMarkColor(c);
	}

	private void showVariable() {
		if (binding.getKVariable() != null) setState(binding.booleanValue());
	}
}
