/*
 * Simulates a machine cycle against the DummyModel: one row per model element with editable
 * actual, reference and last start and duration fields, plus a whole-cycle row and a start/stop
 * button. Pressing start copies reference and last values into the model and wakes SimThread,
 * which once a second compares the elapsed seconds with each row's fields and writes the actual
 * start and elapsed duration into the model. The run stops itself when the elapsed time reaches
 * the whole-cycle duration, and dispose ends the thread.
 */
package com.garravan.kemro.kvs.keplast.cycletime;

import com.garravan.espresso.awt.layout.KRatioLayout;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.keplast.cycletime.model.CycleDataModel;
import com.garravan.kemro.kvs.keplast.cycletime.model.CycleModelElement;
import com.garravan.kemro.kvs.keplast.cycletime.model.DummyModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CycleSimMask extends KvsMask implements ActionListener {
	private CycleDataModel m_model;

	/**
	 * Fetched once; each field array below has the same length and is indexed by the same element
	 * position.
	 */
	private CycleModelElement[] m_elements;

	private KvNumFieldStd m_startFields[];

	private KvNumFieldStd m_durationFields[];

	private KvNumFieldStd m_refStartFields[];

	private KvNumFieldStd m_refDurationFields[];

	private KvNumFieldStd m_lastStartFields[];

	private KvNumFieldStd m_lastDurationFields[];

	private KvNumFieldStd m_wholeDuration = new KvNumFieldStd();

	private KvNumFieldStd m_wholeRef = new KvNumFieldStd();

	private KvNumFieldStd m_wholeLast = new KvNumFieldStd();

	private KvButton m_button;

	/**
	 * True while a run is active; decides whether the button press stops or starts.
	 */
	private boolean m_start;

	public CycleSimMask() {
		super();
		m_model = DummyModel.getInstance();
		m_elements = m_model.getModelElements();
		m_startFields = new KvNumFieldStd[m_elements.length];
		m_durationFields = new KvNumFieldStd[m_elements.length];
		m_refStartFields = new KvNumFieldStd[m_elements.length];
		m_refDurationFields = new KvNumFieldStd[m_elements.length];
		m_lastDurationFields = new KvNumFieldStd[m_elements.length];
		m_lastStartFields = new KvNumFieldStd[m_elements.length];
		this.setLayout(new KvVerticalFlowLayout());
		KvPanel panel = new KvPanel(new KRatioLayout());
		KvLabel label = new KvLabel();
		label.setText("Bewegung");
		panel.add("0,0,20,100", label);
		label = new KvLabel();
		label.setText("Start Ist");
		panel.add("20,0,10,100", label);
		label = new KvLabel();
		label.setText("Dauer Ist");
		panel.add("30,0,10,100", label);
		label = new KvLabel();
		label.setText("Start Ref");
		panel.add("40,0,10,100", label);
		label = new KvLabel();
		label.setText("Dauer Ref");
		panel.add("50,0,10,100", label);
		label = new KvLabel();
		label.setText("Start Last");
		panel.add("60,0,10,100", label);
		label = new KvLabel();
		label.setText("Dauer Last");
		panel.add("70,0,10,100", label);
		this.add(panel);
		for (int i = 0; i < m_elements.length; i++) {
			panel = new KvPanel(new KRatioLayout());
			label = new KvLabel();
			label.setText(m_elements[i].getMovement());
			panel.add("0,0,20,100", label);
			KvNumFieldStd field = new KvNumFieldStd();
			m_startFields[i] = field;
			panel.add("20,0,10,100", field);
			field = new KvNumFieldStd();
			m_durationFields[i] = field;
			panel.add("30,0,10,100", field);
			field = new KvNumFieldStd();
			m_refStartFields[i] = field;
			panel.add("40,0,10,100", field);
			field = new KvNumFieldStd();
			m_refDurationFields[i] = field;
			panel.add("50,0,10,100", field);
			field = new KvNumFieldStd();
			m_lastStartFields[i] = field;
			panel.add("60,0,10,100", field);
			field = new KvNumFieldStd();
			m_lastDurationFields[i] = field;
			panel.add("70,0,10,100", field);
			this.add(panel);
		}
		m_button = new KvButton("start");
		m_button.addActionListener(this);
		m_start = false;
		panel = new KvPanel(new KRatioLayout());
		label = new KvLabel();
		label.setText("Gesamtzyclus");
		panel.add("0,0,20,100", label);
		panel.add("30,0,10,100", m_wholeDuration);
		panel.add("50,0,10,100", m_wholeRef);
		panel.add("70,0,10,100", m_wholeLast);
		this.add(panel);
		this.add(m_button);
		// The thread starts suspended, so it waits until the first start press.
		simThread = new SimThread(this);
		simThread.start();
	}

	/**
	 * Only killIt ends the thread's loop, so the mask must be disposed to stop the thread.
	 */
	public void dispose() {
		simThread.killIt();
	}

	public void actionPerformed(ActionEvent e) {
		if (m_start) {
			stopSim();
		} else {
			startSim();
		}
	}

	/**
	 * Reference and last values are read once per start; edits made during a run reach the model
	 * only at the next start. Actual durations reset to 0 so a previous run's values do not carry
	 * over.
	 */
	private void startSim() {
		m_button.setText("Stop");
		simThread.resumeSim();
		m_start = true;
		for (int i = 0; i < m_refDurationFields.length; i++) {
			m_elements[i].setRefValueDuration((float) m_refDurationFields[i]
					.getDoubleValue());
			m_elements[i].setRefValueStart((float) m_refStartFields[i]
					.getDoubleValue());
			m_elements[i].setLastValueDuration((float) m_lastDurationFields[i]
					.getDoubleValue());
			m_elements[i].setLastValueStart((float) m_lastStartFields[i]
					.getDoubleValue());
			m_elements[i].setActValueDuration(0);
		}
		m_model.getWholeCycleElement().setRefValueDuration(
				(float) m_wholeRef.getDoubleValue());
		m_model.getWholeCycleElement().setLastValueDuration(
				(float) m_wholeLast.getDoubleValue());
	}

	private void stopSim() {
		m_start = false;
		m_button.setText("Start");
		simThread.suspendSim();
	}

	SimThread simThread;

	static class SimThread extends Thread {
		long startTime;

		final CycleSimMask mask;

		boolean suspended;

		boolean running;

		SimThread(CycleSimMask m) {
			mask = m;
			suspended = true;
			running = true;
		}

		public void run() {
			while (running) {
				// Flags are re-checked after each wake-up because the same notifyAll serves
				// suspend, resume and kill.
				while (suspended && running) {
					try {
						synchronized (this) {
							wait();
						}
					} catch (InterruptedException e) {
					}
				}
				if (!running) {
					break;
				}
				// Whole seconds since the last resume, e.g. 3.7 s elapsed gives 3.
				long actTime = (System.currentTimeMillis() - startTime) / 1000;
				for (int i = 0; i < mask.m_startFields.length; i++) {
					int startVal = (int) mask.m_startFields[i].getDoubleValue();
					// A row becomes active once its start is reached, and its duration grows until
					// start plus duration, then stays at the last value written. Example: start 2,
					// duration 5 gives duration 2 at actTime 4, and 5 from actTime 7 on.
					if (startVal <= actTime) {
						mask.m_elements[i].setActValueStart(startVal);
						int sumVal = startVal
								+ (int) mask.m_durationFields[i]
										.getDoubleValue();
						if (sumVal >= actTime) {
							mask.m_elements[i].setActValueDuration(actTime
									- startVal);
						}
					}
				}
				mask.m_model.getWholeCycleElement().setActValueDuration(
						actTime);
				// Ends the run once the whole-cycle seconds are reached; with 0 there, the run
				// stops on its first pass.
				if ((int) mask.m_wholeDuration.getDoubleValue() <= actTime) {
					mask.stopSim();
				}
				try {
					synchronized (this) {
						// Waits up to one second between updates; a suspend or kill notification
						// ends the wait early.
						wait(1000);
					}
				} catch (InterruptedException e2) {
				}
			}
		}

		public synchronized void suspendSim() {
			suspended = true;
			notifyAll();
		}

		public synchronized void resumeSim() {
			// Resets the time base so each run counts from zero.
			startTime = System.currentTimeMillis();
			suspended = false;
			notifyAll();
		}

		public synchronized void killIt() {
			running = false;
			notifyAll();
		}
	}
}
