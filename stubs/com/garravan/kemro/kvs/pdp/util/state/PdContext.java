// Stands in for the host framework's process data state machine. Events: 0 start and 2 stop by the
// user; from the PLC 1 measuring, 3 stopped, 9 initialising, 15 waiting for the start; 7 timeout of a
// start or stop request; 4 configuration error; 12 curves configured, 14 no curves. A state that does
// not take an event throws IllegalStateException; correctStateMachine forces the event's state. After a
// configuration change, 12 leads back to the recorder's measure state (getCurrentMeasureState: 1, 3 or 9);
// leaving the configuration change by 12 or 14 closes the progress window that showProgress opened.
package com.garravan.kemro.kvs.pdp.util.state;

import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.menu.ToggleMenu;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.util.Config;
import com.garravan.util.KChangeEvent;
import com.garravan.util.MultiResourceBundle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.Timer;

public abstract class PdContext implements ActionListener {
	public static class State {
		private final String name;
		protected State(String name) { this.name = name; }
		public String toString() { return name; }
	}

	public static final State INVALID = new State("invalid"), NO_CONFIG = new State("noConfiguration"),
			IDLE = new State("stopped"), START_WAIT = new State("startWait"), INIT = new State("initialising"),
			MEASURING = new State("measuring"), STOP_WAIT = new State("stopWait");
	public static final State CHANGE_CONFIG = new ChangeConfigurationState();

	/** Times a start or stop request out (setting "PdpTimeout", milliseconds). */
	protected final Timer m_timer = new Timer(Config.getIntProperty("PdpTimeout", 10000), this);
	protected final MenuController m_controller;
	protected final KvsMask m_pdMask;
	private State state = NO_CONFIG;
	private final List listeners = new CopyOnWriteArrayList();
	private KvProgressMonitor progress;

	public PdContext(MenuController controller, KvsMask mask) {
		m_controller = controller;
		m_pdMask = mask;
		m_timer.setRepeats(false);
	}

	public synchronized State getActState() { return state; }
	public synchronized boolean isInvalidState() { return state == INVALID; }
	public synchronized boolean validConfiguration() { return state != INVALID && state != NO_CONFIG; }

	public abstract int getCurrentMeasureState();

	public void processEvent(int event) {
		State s;
		synchronized (this) {
			s = next(state, event);
		}
		if (s == null) throw new IllegalStateException("event " + event + " in state " + state);
		if (event == 12 && s == IDLE && getActState() == CHANGE_CONFIG) {
			State m = target(getCurrentMeasureState());
			if (m == MEASURING || m == INIT) s = m;
		}
		enter(s, event);
	}

	/** Forces the state that the event leads to. */
	public void correctStateMachine(int event) {
		State s = target(event);
		if (s != null) enter(s, event);
	}

	private static State target(int event) {
		switch (event) {
		case 0: case 15: return START_WAIT;
		case 1: return MEASURING;
		case 2: return STOP_WAIT;
		case 3: case 12: return IDLE;
		case 4: return INVALID;
		case 9: return INIT;
		case 14: return NO_CONFIG;
		default: return null;
		}
	}

	private static State next(State s, int event) {
		switch (event) {
		case 0: return s == IDLE ? START_WAIT : null;
		case 2: return s == START_WAIT || s == INIT || s == MEASURING ? STOP_WAIT : null;
		case 1: case 9: case 15: return s == INVALID ? null : target(event);
		case 3: return s == INVALID || s == NO_CONFIG || s == CHANGE_CONFIG ? s : IDLE;
		case 7: return s == START_WAIT ? IDLE : s == STOP_WAIT ? MEASURING : s;
		case 4: return INVALID;
		case 12: return s == NO_CONFIG || s == CHANGE_CONFIG || s == IDLE ? IDLE : s == INVALID ? null : s;
		case 14: return s == NO_CONFIG || s == CHANGE_CONFIG || s == IDLE ? NO_CONFIG : null;
		default: return null;
		}
	}

	private void enter(State s, int event) {
		State old;
		synchronized (this) {
			old = state;
			state = s;
		}
		if (old == CHANGE_CONFIG && (event == 12 || event == 14)) closeProgress();
		if (s == START_WAIT && event == 0) startMeasure();
		else if (s == STOP_WAIT) stopMeasure();
		if (s != old || event == 12) {
			if (s == START_WAIT) measureStartedWait();
			else if (s == MEASURING) measureStarted();
			else if (s == INIT) initStarted();
			else if (s == IDLE) measureStopped();
			else if (s == INVALID) lockAllMenus();
			else if (s == NO_CONFIG) {
				m_timer.stop();
				disableCmd("measure_start");
				enableCmd("config");
			}
			KChangeEvent e = new KChangeEvent(this);
			for (Object l : listeners) ((PdStateListener) l).stateChanged(e);
		}
	}

	/** The user started measuring: the request times out unless the PLC answers. */
	public void startMeasure() {
		disableCmd("config");
		m_timer.restart();
	}

	/** The user stopped measuring: the request times out unless the PLC answers. */
	public void stopMeasure() { m_timer.restart(); }

	public void measureStarted() {
		m_timer.stop();
		setCmdToggleState("measure_start", true);
		disableCmd("config");
	}

	public void measureStopped() {
		m_timer.stop();
		setCmdToggleState("measure_start", false);
		enableCmd("measure_start");
		enableCmd("config");
	}

	public void initStarted() {
		m_timer.stop();
		enableCmd("measure_start");
	}

	public void measureStartedWait() {
		setCmdToggleState("measure_start", true);
		disableCmd("config");
	}

	public void enableCmd(String cmd) { if (m_controller != null) m_controller.enableMenu(cmd); }
	public void disableCmd(String cmd) { if (m_controller != null) m_controller.disableMenu(cmd); }

	public void lockAllMenus() {
		disableCmd("measure_start");
		disableCmd("config");
	}

	public void setCmdToggleState(String cmd, boolean on) {
		if (m_pdMask == null || m_pdMask.getMenuBar() == null) return;
		MenuAction a = m_pdMask.getMenuBar().getMenuAction(cmd);
		if (a instanceof ToggleMenu) ((ToggleMenu) a).setToggleState(on);
	}

	/** The timeout of a start or stop request. */
	public void actionPerformed(ActionEvent e) { processEvent(7); }

	/** A configuration change starts: the state is ChangeConfigurationState and a progress window shows. */
	public void showProgress(String baseName) {
		enter(CHANGE_CONFIG, -1);
		closeProgress();
		progress = new KvProgressMonitor(MultiResourceBundle.getStringResource(baseName, "progressTitle"));
		progress.setModal(true);
	}

	public void closeProgress() {
		if (progress != null) progress.close();
		progress = null;
	}

	public void addPdStateListener(PdStateListener l) { if (!listeners.contains(l)) listeners.add(l); }
	public void removePdStateListener(PdStateListener l) { listeners.remove(l); }
}
