// Stands in for the host framework's check box bound to a boolean PLC variable: shows its value, follows
// its changes and writes the state the user clicks (a refused write turns the box back). With the input
// dialog on (the default) a click first asks the user to confirm the new state.
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.ibm.log4j.Category;
import java.awt.event.MouseEvent;

public class KvsCheckBox extends KvCheckBoxStd {
	protected static final Category CAT = Category.getInstance(KvsCheckBox.class.getName());
	private final VariableBinding binding = new VariableBinding(this, this::showVariable);
	private boolean showInputDialog = true;

	public KvsCheckBox() {
		super();
		addVirtualKeyboardListener((KvVirtualKeyboardListener) e -> binding.input(e.getSource()));
	}

	public void setVariable(String name) { binding.set(name); }
	public void setVariable(KVariable variable) { binding.set(variable); }
	public String getVariable() { return binding.getName(); }
	public KVariable getKVariable() { return binding.getKVariable(); }

	public void setShowInputDialog(boolean show) { showInputDialog = show; }
	public boolean isShowInputDialog() { return showInputDialog; }

	/** Whether the box takes the input focus (an enabled box does). */
	public boolean isFocusingEnabled() { return isEnabled(); }

	private void showVariable() {
		if (getKVariable() != null) setState(binding.booleanValue());
	}

	protected void processMouseEvent(final MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_CLICKED && isEnabled() && showInputDialog) {
			KVariable v = getKVariable();
			String title = v instanceof SysVarTextObject ? ((SysVarTextObject) v).getLangText() : getText();
			KvMessageDialog.showConfirmDialog((getState() ? "Off" : "On") + "?", title == null ? "" : title, 3, false, option -> {
				if (option == 0) KvsCheckBox.super.processMouseEvent(e);
				return true;
			});
			return;
		}
		super.processMouseEvent(e);
	}
}
