// Stands in for the host framework's frame content: the KvFrame (a lightweight panel, so it can be built
// without a display) with the mask shown at start (setInitMask, also shown when the user may no longer see the
// shown mask), a builder run after the frame is shown (getLatelyBuild), and the print and help buttons.
package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kvs.print.PrintService;
import com.garravan.util.Config;
import com.ibm.log4j.Category;
import java.awt.EventQueue;
import java.awt.event.MouseListener;

public class KvsFrame extends KvFrame {
	private String initMask;

	public KvsFrame() {
		super();
	}

	/** The mask that start() shows first. */
	public void setInitMask(String maskClassName) { initMask = maskClassName; }
	public String getInitMask() { return initMask; }

	/** Leaves a mask that the user may no longer see for the first mask (hides it when the user may not see that either). */
	protected void leaveMask() {
		KvMask first = getMaskInstance(initMask);
		if (first != null && first.mayDisplay()) showMask(first);
		else super.leaveMask();
	}

	/** Work to do once the frame shows its first mask (null: none). */
	public Runnable getLatelyBuild() { return null; }

	/** Shows the first mask, then runs the lately build on the event thread. */
	public void start() {
		if (initMask != null) showMask(initMask);
		Runnable r = getLatelyBuild();
		if (r != null) EventQueue.invokeLater(r);
	}

	/** The button prints the shown mask: through the mouse adapter that the setting "PrintAdapterMouse" names (the
	 * program's), else through the frame print action. */
	public void setPrintButton(KvButton button) {
		if (button.getText() == null) button.setText("Print");
		String adapter = Config.getStringProperty("PrintAdapterMouse", null);
		try {
			if (adapter != null) {
				button.addMouseListener((MouseListener) Class.forName(adapter).getDeclaredConstructor().newInstance());
				return;
			}
		} catch (ReflectiveOperationException e) {
			Category.getInstance(KvsFrame.class.getName()).error("cannot create the print adapter " + adapter, e);
		}
		button.addActionListener(PrintAction.getInstance().getFramePrintAction());
	}

	/** The button shows the help of the shown mask. */
	public void setHelpButton(KvButton button) {
		if (button.getText() == null) button.setText("Help");
		button.addActionListener(e -> {
			KvMask m = getCurrentMask();
			if (m != null) KvHelpBroker.getInstance().showHelp(m.getID());
		});
	}

	/** Hides the shown mask and disposes the masks (the application calls it when its window closes). */
	protected void dispose() { super.dispose(); }

	/** Prints the shown mask as an image (see PrintService.printComponent). */
	public void printCurrentMask() {
		KvMask m = getCurrentMask();
		if (m != null) {
			String id = m.getID();
			PrintService.getService().printComponent(m, id.substring(id.lastIndexOf('.') + 1));
		}
	}
}
