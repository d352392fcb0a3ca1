// Stands in for the host framework's text input: shows a keyboard dialog preset with the model value;
// the entered text goes to setModelValue (the dialog stays open while that returns false), and
// deselectWidget comes when the input ends.
package com.garravan.kemro.kvs.recipe.framework;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvTextField;

public class KvInput {
	private Object modelValue;
	private String description = "";

	public void setDescription(String description) { this.description = description; }

	public boolean setModelValue(Object value) {
		modelValue = value;
		return true;
	}

	public Object getModelValue() { return modelValue; }

	public void showKeyboard() {
		final KvDialog dialog = new KvDialog(1, description, true);
		final KvTextField field = new KvTextField(modelValue == null ? "" : modelValue.toString());
		dialog.getContent().add(field);
		dialog.pack();
		dialog.setDialogInfoInterface(new KvDialogInfoInterface() {
			public boolean getPressedOption(int option) {
				if (option == 0 && !setModelValue(field.getText())) return false;
				deselectWidget();
				return true;
			}
		});
		dialog.showDialog();
	}

	/** Called when the input ends (entered or cancelled). */
	public void deselectWidget() {
	}
}
