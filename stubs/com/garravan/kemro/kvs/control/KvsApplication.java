// Stands in for the host framework's application window: the program's one Frame; start() creates the
// KvsFrame subclass named in the constructor, puts it into the window, shows the window and then the
// frame's first mask. Closing the window disposes the masks and ends the program.
package com.garravan.kemro.kvs.control;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class KvsApplication extends Frame implements WindowListener {
	private static KvsApplication instance;
	private final String frameClassName;
	private KvsFrame frame;

	public KvsApplication(String frameClassName) {
		super();
		this.frameClassName = frameClassName;
		instance = this;
		setLayout(new BorderLayout());
		addWindowListener(this);
	}

	public static KvsApplication getInstance() { return instance; }

	public void start() {
		try {
			frame = (KvsFrame) Class.forName(frameClassName).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create the frame " + frameClassName, e);
		}
		// the frame lies in the root panel, on which the dialogs and popups open
		java.awt.Container root = com.garravan.kemro.kv.util.KvToolkit.getRoot();
		root.add(frame, BorderLayout.CENTER);
		add(root, BorderLayout.CENTER);
		setVisible(true);
		validate();
		frame.start();
	}

	public void windowClosing(WindowEvent e) {
		if (frame != null) frame.dispose();
		dispose();
		System.exit(0);
	}

	public void windowOpened(WindowEvent e) { }
	public void windowClosed(WindowEvent e) { }
	public void windowIconified(WindowEvent e) { }
	public void windowDeiconified(WindowEvent e) { }
	public void windowActivated(WindowEvent e) { }
	public void windowDeactivated(WindowEvent e) { }
}
