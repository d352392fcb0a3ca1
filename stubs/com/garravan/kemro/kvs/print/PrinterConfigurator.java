// Stands in for the host framework's printer setup dialog: sets the print folder and whether screens
// print as images; OK applies them to the settings (and stores them unless told not to).
package com.garravan.kemro.kvs.print;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import java.awt.GridLayout;
import java.io.File;

public class PrinterConfigurator implements KvDialogInfoInterface {
	private final PrinterSettings settings;
	private boolean storeOnClose = true, interrupted, imagePrintEnabled = true;
	private int option = -1;
	private KvTextField folder;
	private KvCheckBoxStd imagePrint;

	PrinterConfigurator(PrinterSettings settings) { this.settings = settings; }

	public void setStoreOnClose(boolean b) { storeOnClose = b; }
	/** With true, showDialog returns only when the dialog is closed. */
	public void startInterrupted(boolean b) { interrupted = b; }
	public void setImagePrintEnabled(boolean b) { imagePrintEnabled = b; }
	/** 0 when the dialog was closed with OK. */
	public int getOption() { return option; }

	public void showDialog() {
		KvDialog dialog = new KvDialog(1, "Printer", true);
		KvPanel panel = new KvPanel();
		panel.setLayout(new GridLayout(2, 2));
		folder = new KvTextField(settings.getPrintDir().getPath());
		imagePrint = new KvCheckBoxStd();
		imagePrint.setState(settings.isImagePrint());
		imagePrint.setEnabled(imagePrintEnabled);
		panel.add(new KvLabel("Print folder"));
		panel.add(folder);
		panel.add(new KvLabel("Print screens as images"));
		panel.add(imagePrint);
		dialog.getContent().add(panel);
		dialog.pack();
		dialog.setDialogInfoInterface(this);
		dialog.startInterrupted(interrupted);
		option = -1;
		dialog.showDialog();
	}

	public boolean getPressedOption(int pressed) {
		option = pressed;
		if (pressed == 0) {
			settings.setPrintDir(new File(folder.getText()));
			if (imagePrintEnabled) settings.setImagePrint(imagePrint.getState());
			if (storeOnClose) settings.save("Print");
		}
		return true;
	}
}
