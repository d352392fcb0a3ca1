package com.garravan.kemro.kvs.keplast.calibration.autocalib.widgets;

import com.garravan.kemro.kvs.keplast.calibration.autocalib.util.IConstantsCalibration;
import com.garravan.kemro.kvs.widgets.KvsMark;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.util.KTimer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Used to show the actual state at the autocalibtrateTime.
 */
public class CalibStateMark
	extends KvsMark
	implements IConstantsCalibration, ValueChangedListener, ActionListener {

	private int iState = 0;
	protected boolean bToggleFlag = false;
	protected KTimer timer;

	/** Cached KNumber class used when registering variables. */
	static Class kNumberClass;

	public CalibStateMark() {

		//Init the mark
		this.setMarkColor(IPlastColors.COL_BG_PANEL);
		this.setState(true);
		// 500 ms timer, so the active state blinks with a one second period.
		timer = new KTimer(500, this);
		this.setMarkSize(IPlastConstants.iDEF_MARK_SIZE);

	}

	/**
	 * Registers this mark for value changes of the given variable.
	 */
	public void setVariable(String sVariable) {
		try {
			// Register the SysVar
			HmiVariableService.registerVariable(
				sVariable,
				null,
				this,
				kNumberClass != null ? kNumberClass : (kNumberClass =
					fixedClassForName("com.garravan.kemro.plc.variable.KNumber")));
		} catch (Exception ex) {
			LOG_AC.warn(
				"CalibStateMark: registering of variable "
					+ sVariable
					+ " failed - "
					+ ex.getLocalizedMessage());
		}
	}

	public void valueChanged(ValueChangedEvent e) {

		if (e.getReason() != 0) {
			return;
		}

		try {
			// If reading fails, iState keeps its previous value and the colour logic below still
			// runs with it.
			iState = e.getVariable().getIntValue();
		} catch (Exception ex) {
			if (bDEBUG_AUTO_CALIB)
				ex.printStackTrace();
			LOG_AC.error(
				"CalibStateMark: error in state changed - "
					+ ex.getLocalizedMessage());
		}

		// Values outside 0 to 5 leave the colour unchanged.
		switch (iState) {

			case 0 :
				//state default
				this.setMarkColor(IPlastColors.COL_BG_PANEL);
				break;

			case 1 :
				//state active
				this.setMarkColor(colSTATE_OK);
				break;

			case 2 :
				//state succesful
				this.setMarkColor(colSTATE_OK);
				break;

			case 3 :
				//state error
				this.setMarkColor(colSTATE_ERROR);
				break;

			case 4 :
				//state abort
				this.setMarkColor(colSTATE_ERROR);
				break;

			case 5 :
				//state inactive
				this.setMarkColor(IPlastColors.COL_BG_PANEL);
				break;
		}

		//toggle active
		if (iState == 1) {
			timer.start();
		} else {
			timer.stop();
		}

		if (this.isShowing()) {
			this.repaint();
		}
	}

	/**
	 * Called by timer at the intervall to change colors.
	 */
	public void actionPerformed(ActionEvent e) {

		bToggleFlag = !bToggleFlag;

		//state active
		if (iState == 1) {
			this.setMarkColor(
				bToggleFlag ? colSTATE_OK : IPlastColors.COL_BG_PANEL);
		} else {
			this.setMarkColor(IPlastColors.COL_BG_PANEL);
		}

		if (this.isShowing()) {
			this.repaint();
		}
	}

	/**
	 * Search the class for the passed name.
	 */
	protected static Class fixedClassForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
