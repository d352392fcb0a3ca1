/*
 * Shows the progress text of an automatic calibration run above a start button and a cancel button
 * that command it. setVariable looks up the start, command, status and step variables below
 * "AutoCalibration1." and registers this panel for status and both step counters. Each reason-0
 * update caches the changed value, then checkState sets the buttons for the status and decides
 * whether changeText rewrites the status line from the resource bundle. Start writes true to the
 * start variable. Cancel writes command 2 and false to start, then shows the aborted text.
 * changeLocale reloads the bundle and redraws the text.
 */
package com.garravan.kemro.kvs.keplast.calibration.autocalib.widgets;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.layout.KPercentConstraints;
import com.garravan.espresso.awt.layout.KPercentLayout;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.util.IConstantsCalibration;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActionButton;
import com.garravan.kemro.kvs.widgets.KvsTextField;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.utils.PlastImageLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

public class CalibStartStopText
	extends KvPanel
	implements IConstantsCalibration,
		ValueChangedListener {

	protected KPResourceBundle textBundle =
		KPResourceBundle.getBundle(
			"com.garravan.kemro.kvs.keplast." + "calibration.text.Calibration_texts");

	/**
	 * Last status value received; checkState and changeText branch on it, handling 0 to 5 and
	 * treating any other value as default.
	 */
	private int iState = 0;
	protected KvsTextField textfieldState = new KvsTextField();
	protected static HmiVariableService hmiService = HmiVariableService.getService();

	protected Image imgStart = PlastImageLoader.loadIcon("com.plast.images.start32.gif");
	protected Image imgCancel = PlastImageLoader.loadIcon("com.garravan.images.cancel32.gif");

	protected KVariable kvarGeneralCommand;
	protected KVariable kvarGeneralStart;
	protected KVariable kvarStatus;
	protected KVariable kvarStepCurrent;
	protected KVariable kvarStepMax;
	/**
	 * Starts at 9999, so a step update arriving before any status update still runs
	 * handleButtons(true, false) for state 0. It is rewritten only on status updates, so it holds
	 * the status before the latest status change. After a change from 0 to 1, every step update
	 * re-runs handleButtons(false, true) and repaints until status 1 is received again.
	 */
	private int iOldState = 9999;

	private int iStepCurrent,
		iStepMax;

	/**
	 * Buttons.
	 */
	protected static class StartCancelButton extends KActionButton {
		protected boolean bActive;

		/**
		 * 
		 * @param selekt the container
		 */
		public StartCancelButton(CalibStartStopText selekt) {
			bActive = true;
		}

		/**
		 * 
		 * @param bActv activate button
		 */
		public void setActive(boolean bActv) {
			bActive = bActv;
			checkEnabled();
		}

		/**
		 * Enables the button according to the active flag.
		 */
		protected void checkEnabled() {
			this.setEnabled(bActive);
		}

	}

	/**
	 * buttons
	 */
	protected class GeneralButtonsListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			try {
				// Only the start button is matched; any other source, here the cancel button,
				// takes the cancel branch.
				if (event.getSource().equals(buttonStart)) {
					HmiVariableService.getService().writeValue(
						kvarGeneralStart,
						new Boolean(true));
				} else {
					// Cancel writes 2 to the command variable, then false to start, then shows the
					// aborted text without waiting for a status update. If a write throws, the
					// later steps are skipped and only a warning is logged.
					HmiVariableService.getService().writeValue(
						kvarGeneralCommand,
						new Integer(2));
					HmiVariableService.getService().writeValue(
						kvarGeneralStart,
						new Boolean(false));

					textfieldState.setText(textBundle.getString("ltxtAIAborted"));
					if (textfieldState.isShowing()) {
						textfieldState.repaint();
					}
				}

			} catch (Exception ex) {
				if (bDEBUG_AUTO_CALIB)
					ex.printStackTrace();
				LOG_AC.warn("AutoIdentSpeedPanel: " + ex.getMessage());
			}
		}
	}

	/**
	 * These initializers run before the constructor body, so the listener and both buttons exist
	 * when the constructor wires them together.
	 */
	private GeneralButtonsListener listenerGeneralButtons = new GeneralButtonsListener();

	protected StartCancelButton buttonStart = new StartCancelButton(this);
	protected StartCancelButton buttonCancel = new StartCancelButton(this);

	/** Cached KNumber class used when registering variables. */
	static Class kNumberClass;

	/**
	 * initialisation of layout
	 */
	public CalibStartStopText() {

		KvPanel containerStart = new KvPanel();
		KvPanel containerCancel = new KvPanel();
		KvPanel containerStartCancel = new KvPanel();
		KvPanel containerText = new KvPanel();
		KvPanel containerTextField = new KvPanel();
		KvPanel containerStartCancelButtons = new KvPanel();

		KPercentLayout containerSCKPercentLayout = new KPercentLayout();
		KPercentLayout containerSCBKPercentLayout = new KPercentLayout();

		KvEmptyBorder borderTextField = new KvEmptyBorder();
		KvEmptyBorder borderText = new KvEmptyBorder();

		//Main Container
		this.setPreferredSize(new Dimension(-1, 110));

		//Start/cancel-button

		buttonStart.setImage(imgStart);
		buttonStart.addActionListener(listenerGeneralButtons);
		// At first only start is enabled; checkState changes this once values arrive.
		buttonStart.setActive(true);

		buttonCancel.setImage(imgCancel);
		buttonCancel.addActionListener(listenerGeneralButtons);
		buttonCancel.setActive(false);

		containerStartCancel.setLayout(containerSCKPercentLayout);

		containerStartCancelButtons.setLayout(containerSCBKPercentLayout);

		containerStartCancelButtons.setPreferredSize(new Dimension(200, 40));

		containerStart.add(buttonStart);
		containerCancel.add(buttonCancel);

		containerStartCancel.add(
			containerStart,
			new KPercentConstraints(5, 0, 45, 100));

		containerStartCancel.add(
			containerCancel,
			new KPercentConstraints(55, 0, 45, 100));

		containerStartCancelButtons.add(
			containerStartCancel,
			new KPercentConstraints(0, 0, 30, 100));

		//State-Text
		textfieldState.setEditable(false);
		borderText.setInnerInsets(0, 0, 0, 0);
		containerText.setBorder(borderText);
		containerText.add(textfieldState);

		//Textcontainer mit Rand
		borderTextField.setOuterInsets(0, 5, 0, 0);
		containerTextField.setPreferredSize(new Dimension(-1, 30));
		containerTextField.setBorder(borderTextField);
		containerTextField.add(containerText);

		this.add(containerTextField, BorderLayout.NORTH);
		this.add(containerStartCancelButtons, BorderLayout.SOUTH);

	}

	/**
	 * Looks up and registers the calibration variables below the given name.
	 */
	public void setVariable(String sVariable) {
		try {
			// Every name is built as AutoCalibration1.<sVariable>.<member>. A failing lookup skips
			// the remaining lookups and all registrations, leaves those fields null, and is logged
			// as a warning.
			kvarGeneralStart =
				hmiService.getVariable("AutoCalibration1." + sVariable + ".bStart");

			kvarGeneralCommand =
				hmiService.getVariable("AutoCalibration1." + sVariable + ".Command");

			kvarStatus = hmiService.getVariable("AutoCalibration1." + sVariable + ".Status");

			kvarStepCurrent = hmiService.getVariable("AutoCalibration1." + sVariable + ".iCurrentStep");

			kvarStepMax = hmiService.getVariable("AutoCalibration1." + sVariable + ".iMaxStep");

			// Register the SysVars
			HmiVariableService.registerVariable(
				kvarStatus,
				null,
				this,
				kNumberClass != null ? kNumberClass : (kNumberClass = fixedClassForName("com.garravan.kemro.plc.variable.KNumber")));

			// KNumber is looked up by name only while the shared static cache is still null. After
			// that, later registrations in any instance reuse the cached class.
			HmiVariableService.registerVariable(
				kvarStepCurrent,
				null,
				this,
				kNumberClass != null ? kNumberClass : (kNumberClass = fixedClassForName("com.garravan.kemro.plc.variable.KNumber")));

			HmiVariableService.registerVariable(
				kvarStepMax,
				null,
				this,
				kNumberClass != null ? kNumberClass : (kNumberClass = fixedClassForName("com.garravan.kemro.plc.variable.KNumber")));

		} catch (Exception ex) {
			LOG_AC.warn(
				"CalibStateMark: registering of variable "
					+ sVariable
					+ " failed - "
					+ ex.getLocalizedMessage());
		}
	}

	/**
	 * state changed
	 */
	public void valueChanged(ValueChangedEvent e) {
		// Events with a non-zero reason are ignored, so only reason-0 updates change the cached
		// values or the display.
		if (e.getReason() != 0) {
			return;
		}

		try {
			KVariable kvar = e.getVariable();

			// The variable is matched by equals against the three registered ones. Step values are
			// cached in every state but are shown only while the status is 1.
			if (kvar.equals(kvarStepCurrent)) {
				iStepCurrent = kvarStepCurrent.getIntValue();
			} else if (kvar.equals(kvarStepMax)) {
				iStepMax = kvarStepMax.getIntValue();
			} else if (kvar.equals(kvarStatus)) {
				iOldState = iState;
				iState = kvarStatus.getIntValue();
			}

			// Example: the status changes from 0 to 1, so checkState disables start, enables
			// cancel, repaints and returns true. changeText then fills the active text with the
			// cached current and maximum step.
			if (checkState()) {
				changeText();
			}

		} catch (Exception ex) {

			if (bDEBUG_AUTO_CALIB)
				ex.printStackTrace();

			LOG_AC.error(
				"CalibStartStopText: error in state changed - " + ex.getLocalizedMessage());

		}
	}

	/**
	* Updates the buttons for the current state.
	* @return true if the state text has to be changed
	*/
	private boolean checkState() {

		boolean bRequestTxtChngState = false;

		// Status 0 and unknown values return false, so the text keeps what was shown before, such
		// as the aborted text set by cancel. Unknown values also enable both buttons and repaint
		// on every call.
		switch (iState) {

			case 0 :
				//state default
				if (iOldState != iState)
					handleButtons(true, false);
				break;

			case 1 :
				//state active
				if (iOldState != iState) {
					// abbruch einschalten
					handleButtons(false, true);
					this.repaint();
				}

				bRequestTxtChngState = true;

				break;

			case 2 :
				//state succesful
				if (iOldState != iState) {
					// start einschalten; abbruch ausschalten
					handleButtons(true, false);
					this.repaint();
				}
				bRequestTxtChngState = true;
				break;

			case 3 :
				//state error
				if (iOldState != iState) {
					// start einschalten; abbruch ausschalten
					handleButtons(true, false);
					this.repaint();
				}
				bRequestTxtChngState = true;
				break;

			case 4 :
				//state abort
				if (iOldState != iState) {
					// start einschalten; abbruch ausschalten
					handleButtons(true, false);
					this.repaint();
				}
				bRequestTxtChngState = true;

				break;

			case 5 :
				//state inactive
				if (iOldState != iState) {
					// start einschalten; abbruch ausschalten
					handleButtons(true, false);
					this.repaint();
				}

				bRequestTxtChngState = true;

				break;

			default :
				handleButtons(true, true);
				this.repaint();
				break;
		}

		return bRequestTxtChngState;
	}

	private void handleButtons(boolean bStart, boolean bCancel) {
		buttonStart.setActive(bStart);
		buttonCancel.setActive(bCancel);
	}

	/**
	 *  change the text in to acutal state
	 */
	private void changeText() {

		// From valueChanged only states 1 to 5 arrive here, because checkState returns false for 0
		// and unknown values. Case 0 is reached only through changeLocale and leaves the text
		// unchanged.
		switch (iState) {

			case 0 :
				break;

			case 1 :
				textfieldState.setText(
					textBundle.getString("ltxtACActive", iStepCurrent, iStepMax));
				break;

			case 2 :
				textfieldState.setText(textBundle.getString("ltxtAISuccess"));
				break;

			case 3 :
				textfieldState.setText(textBundle.getString("ltxtAIError"));
				break;

			case 4 :
				textfieldState.setText(textBundle.getString("ltxtAIAborted"));
				break;

			case 5 :
				textfieldState.setText("");
				break;

			default :
				textfieldState.setText("");
				break;
		}

		if (textfieldState.isShowing()) {
			textfieldState.repaint();
		}

	}

	/**
	 * Change Textlanguage.
	 */
	public void changeLocale(Locale locale) {

		try {

			textBundle =
				KPResourceBundle.getBundle(
					"com.garravan.kemro.kvs.keplast.calibration.text." + "Calibration_texts",
					locale);

			// The text is rebuilt in the new language for the current state; in state 1 it uses
			// the cached step numbers.
			changeText();

			if (this.isShowing()) {
				this.repaint();
			}

		} catch (Exception ex) {
			LOG_AC.warn("Error during language change", ex);
		}

	}

	/**
	 * Search the class for the passed name.
	 */
	protected static Class fixedClassForName(String className) {
		try {
			// A class that cannot be found is rethrown as NoClassDefFoundError, an Error that the
			// callers' catch of Exception does not handle.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
