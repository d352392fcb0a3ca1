/*
 * Builds one calibration row for the PLC structure named by the constructor argument: a state
 * mark, a name label, a read-only number field with its unit, and a redo button. The constructor
 * looks up the structure's members through the HMI variable service and binds each widget only
 * when its lookup succeeded. The number field and unit are hidden when no max value was found.
 * Pressing the redo button writes true to the redo flag kept in the RedoCommStruct, which
 * getRedoCommStruct exposes along with the looked-up variables.
 */
package com.garravan.kemro.kvs.keplast.calibration.autocalib.widgets;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.util.IConstantsCalibration;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.util.RedoCommStruct;
import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KShortVarLabelTip;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CalibDeviceDisplay extends KvPanel
	implements ActionListener, IConstantsCalibration, IKPBeanLayout {

	private CalibStateMark stateMark; //mark
	private KvsNumField numField; //numfield
	private KShortVarLabelTip labelText; //textvariable
	private KUnitLabelTip unitLabel; //unit
	protected static HmiVariableService hmiService = HmiVariableService.getService();
	private KvPanel panelButtonWrap;
	private KVariable[] kVariables;
	private RedoCommStruct redoCommStruct;


	public CalibDeviceDisplay(String sVariable) {
		stateMark = new CalibStateMark();
		numField = new KvsNumField();
		labelText = new KShortVarLabelTip();
		unitLabel = new KUnitLabelTip();
		panelButtonWrap = new KvPanel();
		// The slots are fixed by index: 0 status, 1 name, 2 redo flag, 3 max value. The null
		// checks below read them by these indexes, and a slot stays null when its lookup was never
		// reached.
		kVariables = new KVariable[4];
		redoCommStruct = new RedoCommStruct();


		//init layout
		this.setLayout(new KPBeanLayout());
		this.setPreferredSize(-1, IPlastConstants.iDEF_LINE_HEIGHT);
		//add components
		this.add(stateMark);
		this.add(labelText);
		this.add(numField);
		this.add(unitLabel);
		panelButtonWrap.add(redoCommStruct.getRedoButton(), "North");
		panelButtonWrap.setPreferredSize(
			IPlastConstants.iDEF_FIELD_WIDTH,
			IPlastConstants.iDEF_FIELD_HEIGHT);
		this.add(panelButtonWrap);

		redoCommStruct.getRedoButton().setIconName("com.plast.images.start16.gif");
		// The button is made shorter than the field by the shadow width, while its wrapper panel
		// keeps the full field height.
		redoCommStruct.getRedoButton().setPreferredSize(
			IPlastConstants.iDEF_FIELD_WIDTH,
			IPlastConstants.iDEF_FIELD_HEIGHT - PlastConstants.iSHADOW_WIDTH);
		labelText.setJustification(32);
		unitLabel.setJustification(32);
		unitLabel.setCentered(false);
		numField.setEditable(false);
		numField.setPreferredSize(
			IPlastConstants.iDEF_FIELD_WIDTH,
			IPlastConstants.iDEF_FIELD_HEIGHT);
		// Clicks on the redo button are handled by actionPerformed of this row.
		redoCommStruct.getRedoButton().addActionListener(this);

		// init variables
		try {
			// All four lookups share one try block, so the first one that throws skips the rest.
			// For example, if the name lookup fails, the redo flag and max value are never fetched
			// and the number field and unit end up hidden.
			kVariables[0] = hmiService.getVariable(sVariable + ".Status"); //Status
			kVariables[1] = hmiService.getVariable(sVariable + ".bNameDummy"); //Name
			redoCommStruct.setVariableRedoFlag(
				HmiVariableService.getService().getVariable(sVariable + ".bRedo")); //Redo
			// Slot 2 is filled from the struct only after the struct has been given the redo flag.
			kVariables[2] = redoCommStruct.getVariableRedoFlag();
			kVariables[3] = hmiService.getVariable(sVariable + ".prMaxValue^"); //Max.Wert
		} catch (Exception ex) {
		}

		// The casts assume the lookups above returned SysVarTextObject instances; if a lookup
		// threw, the slot stays null and its widget is left unbound.
		if (kVariables[0] != null)
			stateMark.setVariable(((SysVarTextObject) kVariables[0]).getName());
		if (kVariables[1] != null)
			labelText.setVariable(((SysVarTextObject) kVariables[1]).getName());
		// The field and unit are bound by the variable name, not by the looked-up object; the
		// lookup only decides whether they are shown.
		if (kVariables[3] != null) {
			numField.setVariable(sVariable + ".prMaxValue^");
			unitLabel.setVariable(sVariable + ".prMaxValue^");
		} else {
			unitLabel.setVisible(false);
			numField.setVisible(false);
		}

	}

	/**
	 * Returns the redoCommStruct.
	 * @return RedoCommStruct
	 */
	public RedoCommStruct getRedoCommStruct() {
		return redoCommStruct;
	}

	/**
	* @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	*/
	public void actionPerformed(ActionEvent e) {
		try {
			if (bDEBUG_AUTO_CALIB)
				System.out.println("button pressed  " + e.getSource().hashCode());
			// Each click writes true to the redo flag; a write that throws is only logged as a
			// warning.
			hmiService.writeValue(redoCommStruct.getVariableRedoFlag(), Boolean.TRUE);
		} catch (Exception ex) {
			// If the redo flag was never found, the variable name is logged as null.
			KVariable redoFlag = redoCommStruct.getVariableRedoFlag();
			LOG_AC.warn(
				"CalibDeviceDisplay: could not write to variable: "
					+ (redoFlag != null ? ((SysVarTextObject) redoFlag).getName() : "null")
					+ " - "
					+ ex.getMessage());
		}
	}

	/**
	 * Returns the kVariables.
	 * @return KVariable[]
	 */
	public KVariable[] getKVariables() {
		return kVariables;
	}
	/**
	 * @see com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout#getPreferredSizeNumfield()
	 */
	public Dimension getPreferredSizeNumfield() {
		// Every row returns the same shared numeric-field dimension constant.
		return IKPWidgetsConstants.DIMENSION_NUMFIELD;
	}

}
