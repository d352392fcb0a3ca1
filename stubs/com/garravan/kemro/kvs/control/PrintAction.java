// Stands in for the host framework's print actions: the frame print action prints the mask that the
// frame shows (see KvsFrame.printCurrentMask).
package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.control.KvFrame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PrintAction {
	private static PrintAction instance;
	private final Action framePrintAction = new Action();

	public static synchronized PrintAction getInstance() {
		if (instance == null) instance = new PrintAction();
		return instance;
	}

	public Action getFramePrintAction() { return framePrintAction; }

	public static class Action implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			((KvsFrame) KvFrame.getInstance()).printCurrentMask();
		}
	}
}
