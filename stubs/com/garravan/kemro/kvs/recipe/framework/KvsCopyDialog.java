// Stands in for the host framework's recipe copy dialog: the user picks the target drive among the
// recipe drives of the configuration; getValue is 0 for OK and 1 for cancel.
package com.garravan.kemro.kvs.recipe.framework;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.kvs.recipe.manager.KvsRecipeCfg;
import java.util.Enumeration;

public class KvsCopyDialog extends KvDialog implements KvDialogInfoInterface {
	private final KvTextSelectListStd drives = new KvTextSelectListStd();
	private int value = 1;

	public KvsCopyDialog(String title, String okText, String cancelText, KvsRecipeCfg cfg) {
		super(1, title, true);
		KvDefaultListModel model = new KvDefaultListModel();
		for (Enumeration e = cfg.getRecipePathNames().elements(); e.hasMoreElements();) model.addData(e.nextElement());
		drives.setModel(model);
		if (model.getDataCount() > 0) drives.setSelectedIndex(0);
		okButton.setText(okText);
		cancelButton.setText(cancelText);
		getContent().add(drives);
		pack();
		setDialogInfoInterface(this);
	}

	public boolean getPressedOption(int option) {
		value = option == 0 ? 0 : 1;
		return true;
	}

	public int getValue() { return value; }

	public int getSelectionIndex() { return drives.getSelectedIndex(); }
}
