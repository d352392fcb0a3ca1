/*
 * Abstract panel row for one repeatable test, holding an enable checkbox, an interval field in
 * seconds, Start/Stop and Single buttons, and a state label. The enable flag and the interval are
 * loaded from and saved to Config under keys built from the concrete class name. Start schedules
 * the test in the shared TestQueue at now plus the delay. post runs the test automatically, and
 * Single runs it once on its own thread; both go through runTest, which initializes lazily via
 * checkInit before calling the subclass testAction. Subclasses supply the interval default and
 * range, the initialization and the action.
 */
package com.garravan.keplast.test.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.NativeSystem;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.std.KvAbstractField;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.util.Config;

import espial.awt.editor.TextEditorDef;
import espial.awt.guidef.BooleanDef;
import espial.awt.guidef.ButtonDef;
import espial.awt.guidef.LabelDef;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public abstract class TestCase extends KBorderPanelSmall {

	public static Category LOG = Category.getInstance("KePlast.Test"); //$NON-NLS-1$

	public static final int INIT_STATE_NO = 0;
	public static final int INIT_STATE_OK = 1;
	public static final int INIT_STATE_NOK = 2;

	/**
	 * Starts at INIT_STATE_NO; checkInit moves it to OK or NOK, and only OK lets runTest go on.
	 */
	private int initState = INIT_STATE_NO;

	/** delay after which job should be started, in milliseconds */
	int delay;

	/** true if job should be repeated at regular intervals */
	boolean repeats = true;

	/** indicates whether the test is running */
	boolean running = false;

	/** scheduled execution time */
	long expirationTime;

	/** Link in the queue */
	TestCase nextTest = null;

	protected String sKEY_VALUE_DURATION = null;
	protected String sKEY_VALUE_ENABLED = null;
	protected int numfieldValue = 0;
	public boolean testEnabled = false;

	private KvCheckBox checkBoxEnabled = null;
	private KvLabel labelText = null;
	private KvNumFieldStd numfieldDuration = null;
	private KvLabel labelUnit = null;
	private KvsActionButton actButtonStart = null;
	private KvsActionButton actButtonSingle = null;
	private KvLabel labelState = null;

	public TestCase() {
		super();

		// Keys are per concrete class; for example, a subclass com.a.PumpTest uses
		// TestMask.com.a.PumpTest.Duration and TestMask.com.a.PumpTest.Enabled, so each test keeps
		// its own settings.
		sKEY_VALUE_DURATION = new StringBuffer("TestMask.").append( //$NON-NLS-1$
				getClass().getName()).append(".Duration").toString(); //$NON-NLS-1$
		sKEY_VALUE_ENABLED = new StringBuffer("TestMask.").append( //$NON-NLS-1$
				getClass().getName()).append(".Enabled").toString(); //$NON-NLS-1$

		// getDefaultIntervall runs inside the base constructor, before subclass fields are
		// initialized, so it must not depend on them; the same holds for getPlausibilityDuration,
		// which jbInit calls.
		numfieldValue = Config.getIntProperty(sKEY_VALUE_DURATION,
				getDefaultIntervall());
		testEnabled = Config.getBooleanProperty(sKEY_VALUE_ENABLED, false);

		// The interval is kept in seconds and the delay in milliseconds, so 5 becomes 5000.
		setDelay(numfieldValue * 1000);

		jbInit();
	}

	protected abstract Number[] getPlausibilityDuration();

	protected abstract int getDefaultIntervall();

	private void jbInit() {
		FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
		layout.setVgap(0);

		this.setLayout(layout);

		checkBoxEnabled = new KvCheckBox();
		labelText = new KvLabel("Intervall"); //$NON-NLS-1$
		numfieldDuration = new KvNumFieldStd();
		labelUnit = new KvLabel("s"); //$NON-NLS-1$
		actButtonStart = new ActionButtonOSize();
		actButtonSingle = new ActionButtonOSize();
		actButtonStart.setText("Start"); //$NON-NLS-1$
		actButtonSingle.setText("Single"); //$NON-NLS-1$
		labelState = new KvLabel("Test not initialized"); //$NON-NLS-1$

		((LabelDef) labelText).setJustification(32);
		((LabelDef) labelUnit).setJustification(32);
		((LabelDef) labelState).setJustification(32);
		// The range comes from the subclass, and zero digits after the comma keep the field a
		// whole number, which the parseInt in the text listener needs.
		numfieldDuration.setPlausibilityRanges(getPlausibilityDuration());
		numfieldDuration.setPostComma(0);
		numfieldDuration.setValue(numfieldValue);
		((BooleanDef) checkBoxEnabled).setState(testEnabled);
		checkBoxEnabled.setPreferredSize(new Dimension(50, 25));
		labelState.setPreferredSize(new Dimension(80, 25));

		this.add(checkBoxEnabled);
		this.add(labelText);
		this.add(numfieldDuration);
		this.add(labelUnit);
		this.add(actButtonStart);
		this.add(actButtonSingle);
		this.add(labelState);

		((BooleanDef) checkBoxEnabled).addItemListener(new ItemListener() {
			// Toggling the checkbox enables or disables Start and persists the choice at once.
			public void itemStateChanged(ItemEvent e) {
				testEnabled = ((KvCheckBox) e.getSource()).getState();
				setEnabledStartButton();

				Config.writeBooleanProperty(sKEY_VALUE_ENABLED, testEnabled);
			}
		});
		((TextEditorDef) numfieldDuration).addTextListener(new TextListener() {
			public void textValueChanged(TextEvent e) {
				// Every text change is parsed, persisted and turned into a new delay; parseInt
				// throws on text that is not a whole number.
				numfieldValue = Integer
						.parseInt(((KvNumFieldStd) e.getSource()).getText());
				Config.writeIntProperty(sKEY_VALUE_DURATION, numfieldValue);
				setDelay(numfieldValue * 1000);
			}
		});
		((ButtonDef) actButtonStart)
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The Start button doubles as Stop, and the running flag picks the action.
						if (running)
							stopTest();
						else
							startTest();
					}
				});

		((ButtonDef) actButtonSingle)
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Single runs off the event thread with bAuto false, and keeps the single
						// button, interval field and checkbox disabled for the whole run so the
						// settings cannot change mid-run.
						Thread thd = new Thread("SingleTest") { //$NON-NLS-1$
							public void run() {
								setEnabledFields(false);
								runTest(false);
								setEnabledFields(true);
							}
						};
						thd.start();
					}
				});

		// Start begins enabled only if the stored enable flag is set.
		setEnabledStartButton();
	}

	/**
	 * Locks or unlocks the controls that must not change while a test is scheduled or running;
	 * Start is left alone so a running test can still be stopped.
	 */
	public void setEnabledFields(boolean b) {
		setEnabledSingleButton(b);
		setEnabledNumfield(b);
		setEnabledCheckBox(b);
	}

	public void setTextState(String text) {
		labelState.setText(text);
		if (isShowing())
			labelState.repaint();
	}

	public boolean getStateCheckBox() {
		return ((BooleanDef) checkBoxEnabled).getState();
	}

	public void setEnabledCheckBox(boolean arg0) {
		((LabelDef) checkBoxEnabled).setEnabled(arg0);
		if (isShowing())
			checkBoxEnabled.repaint();
	}

	public void setStateCheckBox(boolean arg0) {
		((BooleanDef) checkBoxEnabled).setState(arg0);
	}

	public boolean isEnabledNumfield() {
		return numfieldDuration.isEnabled();
	}

	public void setEnabledNumfield(boolean b) {
		((KvAbstractField) numfieldDuration).setEnabled(b);
	}

	/**
	 * Start follows the enable flag, not the running state.
	 */
	public void setEnabledStartButton() {
		actButtonStart.setEnabled(testEnabled);
		if (isShowing())
			actButtonStart.repaint();
	}

	public void setEnabledSingleButton(boolean b) {
		actButtonSingle.setEnabled(b);
		if (isShowing())
			actButtonSingle.repaint();
	}

	TestQueue testQueue() {
		return TestQueue.getInstance();
	}

	/**
	 * Negative delays are rejected; zero is accepted.
	 */
	public void setDelay(int delay) {
		if (delay < 0)
			throw new IllegalArgumentException(new StringBuffer("Invalid delay: ") //$NON-NLS-1$
					.append(delay).toString());

		this.delay = delay;
	}

	public int getDelay() {
		return delay;
	}

	public void setRepeats(boolean flag) {
		repeats = flag;
	}

	public boolean isRepeats() {
		return repeats;
	}

	/**
	 * Does nothing while the checkbox is off. Otherwise it locks the controls, turns the button
	 * into Stop and queues the test due at now plus the delay; for example, an interval of 10
	 * makes it due 10000 ms later.
	 */
	public void startTest() {
		if (!testEnabled)
			return;

		setEnabledFields(false);
		actButtonStart.setText("Stop"); //$NON-NLS-1$
		LOG.info(new StringBuffer("Start test: ") //$NON-NLS-1$
				.append(this.getClass().getName()).append(" intervall: ") //$NON-NLS-1$
				.append(numfieldValue).append("s").toString()); //$NON-NLS-1$
		testQueue().addTest(this,
				(NativeSystem.currentTimeMillis() + getDelay()));
	}

	/**
	 * Answers from queue membership rather than from the running field.
	 */
	public boolean isRunning() {
		return testQueue().containsTest(this);
	}

	/**
	 * Undoes startTest: removes the test from the queue, restores the Start label and unlocks the
	 * controls.
	 */
	public void stopTest() {
		testQueue().removeTest(this);
		actButtonStart.setText("Start"); //$NON-NLS-1$
		setEnabledFields(true);
		LOG.info(new StringBuffer("Stopped test: ") //$NON-NLS-1$
				.append(this.getClass().getName()).toString());
	}

	protected abstract boolean initializeTest();

	/**
	 * Test action for be override in sub-classes.
	 */
	protected abstract void testAction(boolean bAuto);

	/**
	 * Entry point for automatic runs; it holds this object's lock while the test runs.
	 */
	synchronized void post() {
		runTest(true);
	}

	/**
	 * If init not successfull (return false), then you can try this
	 * initialization after same default waiting somewhere in your subclass.
	 */
	public void checkInit() {
		// Retries initializeTest on every call until it succeeds; after a failure the state stays
		// NOK and the label keeps showing "Initialize test" until a later call works.
		if (initState != INIT_STATE_OK) {
			setTextState("Initialize test"); //$NON-NLS-1$
			if (initializeTest()) {
				initState = INIT_STATE_OK;
				setTextState("Test initialized"); //$NON-NLS-1$
			} else {
				initState = INIT_STATE_NOK;
			}
		}
	}

	/**
	 * A failed initialization skips the action without notice; exceptions from testAction are
	 * logged with the class name and not rethrown.
	 */
	public void runTest(boolean bAutomatic) {
		checkInit();
		if (initState != INIT_STATE_OK)
			return;

		try {
			testAction(bAutomatic);
		} catch (Exception ex) {
			LOG.error(new StringBuffer("Error in test case: ") //$NON-NLS-1$
					.append(this.getClass().getName()).toString(), ex);
		}
	}
}
