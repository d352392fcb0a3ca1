/*
 * Builds one row of a heating-zone configuration mask: a label, an operation-mode combo box and
 * three numeric fields bound to PLC variables under the zone's data path. The constructor checks
 * the zone's sensor flag and which heat and cool outputs resolve. It stores per-mode enable flags
 * that ModeSelectList applies when its popup opens, and picks the range for the constant setpoint.
 * A listener on the mode variable shows the setpoint field only in mode 2. registerVariablesToMask
 * and freeResources add and remove the same five variables to and from the parent mask's variable
 * group.
 */
package com.garravan.kemro.kvs.keplast.heating;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.util.VarGroupReader;
import com.garravan.kemro.kvs.keplast.layout.HorizontalRatioLayout;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.IPlastConstants;

import java.awt.Dimension;

public class ZoneConfigPanel extends KvPanel implements IHeatingConstants {
	//static data
	private static HmiVariableService hmiService = HmiVariableService.getService();
	protected final static Category CAT = Category.getInstance(ZoneConfigPanel.class.getName());
	
	//instance data
	private KvLabel labelText = new KvLabel();
	/**
	 * Passing this lets the list read abModeEntryVisible whenever its popup opens.
	 */
	private KvsTextSelectList textSelectList = new ModeSelectList(this);
	private KvsNumField numfieldToleranceHigh = new KvsNumField();
	private KvsNumField numfieldToleranceLow = new KvsNumField();
	KvsNumField numfieldSetValue = new KvsNumField();
	
	protected int iZoneOperationMode;
	/**
	 * One flag per mode item, by index. Item 0 is never changed here and stays enabled; the others
	 * stay disabled unless the constructor's checks enable them.
	 */
	protected boolean abModeEntryVisible[] = new boolean[] {
						true, false, false, false, false, false, false};
	
	private String sDataPath;
	/**
	 * Set only when a PID2 mode is possible; otherwise it is still null when handed to the
	 * set-value field.
	 */
	private SvPlaus svplausConstValVis;
	
	/**
	 * Stays null if any lookup before it in the same try block throws.
	 */
	private KVariable kvarZoneOpMode;
	private ZoneOperationModeListener listenerZoneOperationMode =
		new ZoneOperationModeListener();
	
	/**
	 * Constructor.
	 * 
	 * @param sDataPathZone data path prefix of the zone
	 */
	public ZoneConfigPanel(String sDataPathZone) {
		sDataPath = sDataPathZone;
		
		setLayout(new HorizontalRatioLayout());
		
		this.add(labelText);
		this.add(textSelectList);
		this.add(numfieldToleranceHigh);
		this.add(numfieldToleranceLow);
		this.add(numfieldSetValue);

		boolean bTempSensorOK = false;
		boolean b_prOutHeatTO = false;
		boolean b_pbOutHeatDO = false;
		boolean b_prOutCoolTO = false;
		boolean b_pbOutCoolDO = false;
		boolean bPID2Possible = false;

		// Every suffix starts with "]", so the zone prefix is expected to end just before a
		// closing bracket.
		textSelectList.setVariable(sDataPath + "].DataRetain^.ModeVis");

		numfieldSetValue.setVariable(
				sDataPath + "].DataRetain^.rConstValVis");
		numfieldToleranceHigh.setVariable(
				sDataPath + "].DataRetain^.rUpperTolVis");
		numfieldToleranceLow.setVariable(
				sDataPath + "].DataRetain^.rLowerTolVis");

		// plausibility of the combo box entries
		try {
			// If this read throws, bTempSensorOK stays false, the rest of the block is skipped,
			// and no PID2 mode can be enabled below.
			bTempSensorOK = hmiService.getVariable(
					sDataPath + "].Data^.bSensorOK").getBooleanValue();
			setComboItemPlaus(1, bTempSensorOK);

			boolean bOutputOK = hmiService.getVariable(
					sDataPath + "].Data^.bOutputOK").getBooleanValue();
			setComboItemPlaus(2, bOutputOK);

			// The same mode variable the combo box is bound to, fetched again so the listener can
			// be registered under its name.
			kvarZoneOpMode = hmiService.getVariable(
					sDataPath + "].DataRetain^.ModeVis");
			HmiVariableService.registerVariable(
					((SysVarTextObject) kvarZoneOpMode).getName(),
					listenerZoneOperationMode);
			
		} catch (Exception ex) {
			CAT.warn(ex.getLocalizedMessage());
		}

		// an output exists if its variable can be resolved
		try {
			// Only whether the lookup succeeds matters; any exception leaves the matching flag
			// false.
			hmiService.getVariable(
					sDataPath + "].Data^.prOutHeatTO^");
			b_prOutHeatTO = true;
		} catch (Exception ex) {}

		try {
			hmiService.getVariable(
					sDataPath + "].Data^.pbOutHeatDO^");
			b_pbOutHeatDO = true;
		} catch (Exception ex) {}

		try {
			hmiService.getVariable(
					sDataPath + "].Data^.prOutCoolTO^");
			b_prOutCoolTO = true;
		} catch (Exception ex) {}
		
		try {
			hmiService.getVariable(
					sDataPath + "].Data^.pbOutCoolDO^");
			b_pbOutCoolDO = true;
		} catch (Exception ex) {}
		
		// PID2 modes need a working sensor plus at least one heat or cool output. Example: sensor
		// OK and only prOutHeatTO resolved gives true, so items 3 and 5 are enabled.
		bPID2Possible = (bTempSensorOK
				&& (b_prOutHeatTO || b_pbOutHeatDO
						|| b_prOutCoolTO || b_pbOutCoolDO));
		
		setComboItemPlaus(
				3,
				bPID2Possible);
		setComboItemPlaus(
				5,
				bPID2Possible);
		if (bPID2Possible) {
			// With both a heat and a cool output, svplausNEG100_TO_100 is used; with only one
			// side, svplaus0_TO_100 is used, as in the heat-only example.
			if (bTempSensorOK
					&& (b_prOutHeatTO || b_pbOutHeatDO)
					&& (b_prOutCoolTO || b_pbOutCoolDO)) {
				svplausConstValVis = IHeatingConstants.svplausNEG100_TO_100;
			} else {
				svplausConstValVis = IHeatingConstants.svplaus0_TO_100;
			}
			
			// Items 4 and 6 also need a cool output, so in the heat-only example they stay
			// disabled.
			setComboItemPlaus(4,
					(b_prOutCoolTO || b_pbOutCoolDO));
			setComboItemPlaus(6,
					(b_prOutCoolTO || b_pbOutCoolDO));
		}
		
		// Applied after the branch so the field gets whichever range was chosen, or null when no
		// PID2 mode is possible.
		numfieldSetValue.setPlausibilityRanges(svplausConstValVis);
		
	}


	/**
	 * Only records the flag; the list items change when the popup next opens. iItem must be below
	 * 7, the array length.
	 */
	protected void setComboItemPlaus(int iItem, boolean bVisible) {
		// entries which do not match the conditions are disabled when the popup opens
		abModeEntryVisible[iItem] = bVisible;
	}
	
	/**
	 * Set the text of the label in this panel.
	 * 
	 * @param textLabel the label text
	 * 
	 * @return the label
	 */
	public KvLabel setText(String textLabel) {
		labelText.setText(textLabel);
		return labelText;
	}
	
	/**
	 * @see java.awt.Container#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		// Keeps the width computed by the layout but fixes the height to the standard line height.
		return new Dimension(dim.width, IPlastConstants.iDEF_LINE_HEIGHT);
	}

	/**
	 * Register variables onto VarGroup.
	 */
	public void registerVariablesToMask() {
		Integer iVarGroupID = VarGroupReader.getParentMaskVarGroup(this);
		// The group is deactivated while its contents change. It is reactivated even if adding
		// fails, because the catch sits between the two calls.
		hmiService.deactivateGroup(iVarGroupID);
		
		try {
			hmiService.addVariablesToGroup(iVarGroupID,
					new KVariable[] { numfieldToleranceHigh.getKVariable(),
									numfieldToleranceLow.getKVariable(),
									numfieldSetValue.getKVariable(), 
									textSelectList.getKVariable(),
									kvarZoneOpMode});
		} catch (Exception e) {
			CAT.warn(e.getLocalizedMessage());
		}
		hmiService.activateGroup(iVarGroupID);
	}


	/**
	 * Deregister variables from VarGroup and free resources allocated by
	 * this panel.
	 */
	public void freeResources() {
		Integer iVarGroupID = VarGroupReader.getParentMaskVarGroup(this);
		// Mirrors registerVariablesToMask with the same five variables and the same deactivate and
		// activate order.
		hmiService.deactivateGroup(iVarGroupID);
		
		try {
			hmiService.removeVariablesFromGroup(iVarGroupID,
					new KVariable[] { numfieldToleranceHigh.getKVariable(),
									numfieldToleranceLow.getKVariable(),
									numfieldSetValue.getKVariable(), 
									textSelectList.getKVariable(),
									kvarZoneOpMode});
		} catch (Exception e) {
			CAT.warn(e.getLocalizedMessage());
		}
		hmiService.activateGroup(iVarGroupID);
		
		// Detached before the fields are nulled, since the listener uses numfieldSetValue.
		if (kvarZoneOpMode != null) kvarZoneOpMode.remove(ValueChangedListener.class,
				listenerZoneOperationMode);

		textSelectList.removeVariable();
		numfieldSetValue.setVariable((KVariable) null);
		numfieldToleranceLow.setVariable((KVariable) null);
		numfieldToleranceHigh.setVariable((KVariable) null);
		
		// After this the widget fields are null, so neither registerVariablesToMask nor
		// freeResources can run again on this panel.
		textSelectList = null;
		numfieldToleranceLow = null;
		numfieldToleranceHigh = null;
		numfieldSetValue = null;
		
		kvarZoneOpMode = null;
	}


	/**
	 * {@link ValueChangedListener} to control the visibility of the
	 * constant value setpoint: the field is visible only in operation mode 2.
	 */
	protected class ZoneOperationModeListener implements ValueChangedListener{
		/**
		 * @see com.garravan.kemro.plc.event.ValueChangedListener#valueChanged(
		 * com.garravan.kemro.plc.event.ValueChangedEvent)
		 */
		public void valueChanged(ValueChangedEvent ev) {
			// Only events with reason 0 update visibility; any other reason is ignored.
			if (ev.getReason() != 0) {
				return;
			}
			try {
				int iValue = ev.getVariable().getIntValue();
				// Example: mode value 2 shows the set-value field, and any other value hides it.
				// validate then lets the layout recompute before the repaint.
				numfieldSetValue.setVisible(iValue==2);
				ZoneConfigPanel.this.validate();
				ZoneConfigPanel.this.repaint();
			} catch (Exception ex) {
				CAT.warn(ex.getLocalizedMessage());
			} 
		}		
	}
}
