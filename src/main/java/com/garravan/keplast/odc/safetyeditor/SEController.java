/*
 * Connects the safety editor screens to the PLC safety interpreter through HMI variables. The
 * constructor checks that the safety interface exists and that the interpreter version is not
 * newer than this editor, then subscribes to the program-changed word so SEProgram reloads the
 * program. init() must follow: it builds the SEDataModel from the movement list, creates the exit
 * dialog and registers listeners that push PLC words into the model. setMode turns teach mode on
 * and off, and on leaving it may write the edited program back and increment the new-data counter
 * on the PLC. The availability flag is static and shared by all instances.
 */
package com.garravan.keplast.odc.safetyeditor;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.util.Config;

public class SEController {

	/**
	 * Cached result of isSEAvailable: -1 means not yet probed, 1 means available and 0 means not;
	 * once set, the probe is not repeated.
	 */
	private static int m_Available = -1;

	protected SEDataModel m_Model = null;

	protected SEProgram m_SafetyProgram = null;

	private KVariable kVarMaskVisible = null;

	private KVariable kVarNewHMIData = null;

	private KVariable kVarTeachMode = null;

	private KVariable kVarRestoreDefault = null;

	private KVariable kVarOverrideDefaultSafety = null;

	private KVariable kVarMovementAllowed = null;

	private int m_OpMode = 0;

	/**
	 * 0 means outside teach mode and any other value means inside it; the PLC listeners check this
	 * to stop updating the allowed and to-activate words while teaching.
	 */
	private int m_Mode = 0;

	/**
	 * Set when the write on leaving teach mode fails and cleared after a successful read or write;
	 * while set, leaving teach mode shows the dialog even with no pending edits.
	 */
	private boolean m_bProgInvalid = false;

	private SEQuestionDlg m_TeachModeDlg = null;

	/**
	 * Reloads the safety program when the PLC changes the packed iListDataChanged word: the top
	 * byte must differ from the last one seen, bits 16-19 give the logic number and the low 16
	 * bits give the list length.
	 */
	private class ProgramChangedListener implements ValueChangedListener {

		// remember old word
		private int oldVal = 0;

		/**
		 * @see com.garravan.kemro.plc.event.ValueChangedListener#valueChanged(ValueChangedEvent)
		 */
		public void valueChanged(ValueChangedEvent e) {
			try {
				// only if variable is changed from PLC
				if (e.getReason() != 0)
					return;

				// only if log-number has changed on same listnumber
				int changedVal = e.getVariable().getIntValue() & 0xFF000000;
				// oldVal starts at 0, so a first PLC value whose top byte is 0 is ignored; e.g.
				// 0x01030012 gives top byte 0x01000000, logic 3 and list length 18.
				if (oldVal == changedVal)
					return;
				oldVal = changedVal;

				// get number if list definition
				int iListLen = e.getVariable().getIntValue() & 0x0000ffff;
				// get number of logic
				int iLog = (e.getVariable().getIntValue() & 0x000f0000) >> 16;
				m_SafetyProgram.readProgram(iListLen, iLog);
				// Clears the invalid flag so that leaving teach mode no longer forces the dialog
				// because of an earlier failed write.
				m_bProgInvalid = false;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Forwards one movement's position-reached flag into the model; m_SvIdx is the 1-based
	 * position in sv_SafetyMovements and selects bit m_SvIdx-1 of the pos-reached word.
	 */
	private class PosReachedSVChanged implements ValueChangedListener {

		private int m_SvIdx = 0;

		public PosReachedSVChanged(int svIdx) {
			m_SvIdx = svIdx;
		}

		public void valueChanged(ValueChangedEvent e) {
			// Prints name, value and index for every event, including those the reason check below
			// discards.
			System.out.println(((SysVarTextObject) e.getVariable()).getName() + "/" + e.getVariable().getValue() + "/" + m_SvIdx);

			// only if variable is changed from PLC
			if (e.getReason() != 0)
				return;

			// A non-boolean variable raises VartypeException, which is ignored and leaves the bit
			// unchanged.
			try {
				m_Model.setPosReached(m_SvIdx, e.getVariable().getBooleanValue());
			} catch (VartypeException ex) {
			}
		}

	}

	/**
	 * Throws when the bAvailable probe fails or the interpreter version exceeds 256; the listener
	 * is registered last, so nothing is subscribed when either check throws.
	 */
	public SEController() throws Exception {
		if (m_Available < 0 && !isSEAvailable()) {
			throw new Exception("SafetyEditor not available on PLC");
		}

		kVarMaskVisible = HmiVariableService.getService().getVariable("ODC1.sv_SafetyHMICom.bSEMaskVisible");

		// check Interpreter and Editor version
		KVariable kVarInterpreterVersion = HmiVariableService.getService().getVariable("ODC1.sv_SafetyHMICom.iVersion");
		if (kVarInterpreterVersion.getIntValue() > 256) {
			throw new Exception("\r\nSafetyEditor Version (" + formatVersion(256) + ")\r\n" + "lower than Interpreter version ("
					+ formatVersion(kVarInterpreterVersion.getIntValue()) + ")" + "\r\n\r\n" + "Use new version of SafetyEditor!");
		}

		m_SafetyProgram = new SEProgram();

		KVariable kVarProgramChanged = HmiVariableService.getService().getVariable("ODC1.sv_SafetyHMICom.iListDataChanged");
		kVarProgramChanged.addListener(new ProgramChangedListener());
		// Starts refreshing the variable so that ProgramChangedListener receives PLC updates.
		HmiVariableService.getService().startRefresh(new KVariable[] { kVarProgramChanged });
	}

	/**
	 * Only whether the lookup of bAvailable throws matters, not the variable's value; an exception
	 * marks the interface absent.
	 */
	public static boolean isSEAvailable() {
		if (m_Available < 0) {
			try {
				HmiVariableService.getService().getVariable("ODC1.sv_SafetyHMICom.bAvailable");
				m_Available = 1;
			} catch (Exception e) {
				m_Available = 0;
			}
		}
		if (m_Available == 1)
			return true;
		return false;
	}

	/**
	 * Renders the value as hex padded to four digits, with a dot after the first two, e.g. 0x1234
	 * -> "12.34" and 0x102 -> "0102" -> "01.02"; longer values keep all their digits, so 0x12345
	 * -> "12.345".
	 */
	private String formatVersion(int version) {
		String val = Integer.toHexString(version);
		StringBuffer buf = new StringBuffer(val);
		for (int i = val.length(); i < 4; i++) {
			buf.insert(0, '0');
		}
		buf.insert(2, '.');
		return buf.toString();
	}

	/**
	 * Enters teach mode for m != 0 and leaves it for 0. Returns 0 when the mode was switched, 1
	 * when it stays unchanged and 2 when the program write failed; asking for the current mode
	 * returns 0 at once.
	 */
	public int setMode(int m) {
		if (m == m_Mode)
			return 0;

		boolean bTeachMode = (m != 0);
		int iModeRet = 0;

		if (!bTeachMode) {
			// This needs init() to have created m_TeachModeDlg.
			if (m_Model != null && (m_Model.isConditionDataChanged() || m_bProgInvalid)) {
				// message box...
				int ret = m_TeachModeDlg.showDialog();
				// A dialog result other than 0, 1 or 3 leaves iModeRet at 0, so the mode still
				// switches.
				switch (ret) {
				case 0:
					// yes
					m_Model.applySelections();
					// On success the PLC override of default safety is cleared; on failure the
					// program stays flagged invalid, so the next exit attempt shows the dialog
					// again.
					if (writeProgram()) {
						setOverrideDefaultSafety(false);
						iModeRet = 0;
						m_bProgInvalid = false;
					} else {
						iModeRet = 2;
						m_bProgInvalid = true;
					}
					break;
				case 1:
					// no
					iModeRet = 1;
					break;
				case 3:
					// cancel
					if (m_bProgInvalid) {
						iModeRet = 2;
						iModeRet = 1; // stay in mode
					} else {
						m_Model.undoSelections();
						iModeRet = 0;
					}
					break;
				}
			}
		}
		if (iModeRet == 0) {
			m_Mode = m;
			try {
				HmiVariableService.getService().writeValue(kVarTeachMode, new Boolean(bTeachMode));
			} catch (Exception e) {
			}
			// Entering teach mode clears both words in the model; they stay cleared because the
			// PLC listeners skip them while m_Mode is nonzero.
			if (bTeachMode) {
				if (m_Model != null) {
					m_Model.setMovementToActivateWord(0); // clear
					m_Model.setMovementAllowedWord(0); // clear
				}
			} else {
				try {
					// Leaving teach mode reloads the allowed word from kVarMovementAllowed, since
					// updates were skipped during teaching; this relies on init() having run.
					m_Model.setMovementAllowedWord(kVarMovementAllowed.getIntValue());
				} catch (VartypeException e) {
				}
			}
		}
		return iModeRet;
	}

	public void setOperationMode(int opMode) {
		m_OpMode = opMode;
		// Any nonzero operation mode resets the PLC override of the default safety conditions.
		if (opMode != 0) {
			setOverrideDefaultSafety(false);
		}
	}

	public int getOperationMode() {
		return m_OpMode;
	}

	// writes the override flag for the default safety conditions to the PLC
	private void setOverrideDefaultSafety(boolean val) {
		try {
			HmiVariableService.getService().writeValue(kVarOverrideDefaultSafety, new Boolean(val));
		} catch (Exception e) {
		}
	}

	/**
	 * Any exception stops the setup, is printed and is not rethrown; setModel still runs
	 * afterwards, even when setup stopped part-way.
	 */
	public void init() {
		try {
			m_Model = new SEDataModel();

			kVarNewHMIData = HmiVariableService.getService().getVariable("ODC1.sv_SafetyHMICom.iNewHMIData");
			kVarRestoreDefault = HmiVariableService.getService().getVariable("ODC1.sv_SafetyHMICom.iRestoreDefault");
			kVarTeachMode = HmiVariableService.getService().getVariable("ODC1.sv_SafetyHMICom.bTeachMode");

			m_TeachModeDlg = new SEQuestionDlg("SEExitTeachWarning");
			// get the available movement array
			KVariable kVar = null;
			// Reads sv_SafetyMovements[1..100] in order and stops at the first zero; each nonzero
			// value is a movement index, and i+1 is its position, later used as its pos-reached
			// bit.
			for (int i = 0; i < 100; i++) {
				kVar = HmiVariableService.getService().getVariable("ODC1.sv_SafetyMovements[" + (i + 1) + "]");
				HmiVariableService.getService().readValue(kVar);
				if (kVar.getIntValue() == 0)
					break;

				readMovementData(i + 1, kVar.getIntValue());
			}

			// When SEMovementsOrder is not configured, createDataModel gets null and places the
			// movements in table order before sorting.
			m_Model.createDataModel(Config.getStringProperty("SEMovementsOrder", null));

			// register all variables
			kVarMovementAllowed = HmiVariableService.registerVariable("ODC1.sv_SafetyHMICom.MovementAllowed", new ValueChangedListener() {
				// The allowed and to-activate words are forwarded only outside teach mode;
				// kVarMovementAllowed is kept so that setMode can read it again.
				public void valueChanged(ValueChangedEvent e) {
					try {
						// only if variable is changed from PLC
						if (e.getReason() != 0)
							return;
						if (m_Mode == 0) { // outside teach mode only
							m_Model.setMovementAllowedWord(e.getVariable().getIntValue());
						}
					} catch (VartypeException ex) {
						ex.printStackTrace();
					}
				}
			});

			kVarOverrideDefaultSafety = HmiVariableService.registerVariable("ODC1.sv_SafetyHMICom.bOverrideDefaultSafety",
					new ValueChangedListener() {
						// The override flag is forwarded in every mode; setOverrideDefaultSafety
						// writes the same variable.
						public void valueChanged(ValueChangedEvent e) {
							try {
								// only if variable is changed from PLC
								if (e.getReason() != 0)
									return;
								m_Model.setOverrideDefaultSafety(e.getVariable().getBooleanValue());
							} catch (VartypeException ex) {
								ex.printStackTrace();
							}
						}
					});

			HmiVariableService.registerVariable("ODC1.sv_SafetyHMICom.MovementToActivate", new ValueChangedListener() {
				public void valueChanged(ValueChangedEvent e) {
					try {
						// only if variable is changed from PLC
						if (e.getReason() != 0)
							return;
						if (m_Mode == 0) { // outside teach mode only
							m_Model.setMovementToActivateWord(e.getVariable().getIntValue());
						}
					} catch (VartypeException ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		m_SafetyProgram.setModel(m_Model);
	}

	/**
	 * Opening works as a claim: the flag is read fresh, and if it is already set, the call returns
	 * false without writing. Closing writes false. Any PLC error returns false.
	 */
	public boolean setMaskVisible(boolean b) {
		try {
			if (b) {
				HmiVariableService.getService().readValue(kVarMaskVisible);
				if (kVarMaskVisible.getBooleanValue())
					return false;
				HmiVariableService.getService().writeValue(kVarMaskVisible, new Boolean(true), false);
			} else {
				HmiVariableService.getService().writeValue(kVarMaskVisible, new Boolean(false), false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Adds one movement to the model, using its function unit name, direction and safety
	 * identifier; svIdx is its 1-based position in sv_SafetyMovements and moveIdx its index in
	 * sv_MovementsAvailable. Any failed lookup skips the movement.
	 */
	private void readMovementData(int svIdx, int moveIdx) {
		// reads all movement data from system and ODC
		KVariable kVar;
		int fuIndex;

		try {
			kVar = HmiVariableService.getService().getVariable("system.sv_MovementsAvailable[" + moveIdx + "].iFuIndex");
			fuIndex = kVar.getIntValue();
			kVar = HmiVariableService.getService().getVariable("ODC1.sv_ODCDeviceMovements.Devices[" + fuIndex + "].sFuName");
			String sFUName = kVar.getStringValue();
			kVar = HmiVariableService.getService().getVariable("system.sv_MovementsAvailable[" + moveIdx + "].pMovementData^.MoveDir");
			int iMoveDir = kVar.getIntValue();
			if (iMoveDir == 100)
				iMoveDir = 12;
			kVar = HmiVariableService.getService().getVariable(
					"system.sv_MovementsAvailable[" + moveIdx + "].pMovementData^.iSafetyIdentifier");
			boolean bIsSafetyRelevant = (kVar.getIntValue() == 1);
			SEMovementData data = m_Model.addMovement(moveIdx, bIsSafetyRelevant, sFUName, iMoveDir);
			// The pos-reached listener and the icon path are set up only when the returned object
			// carries this moveIdx.
			if (data.getMovementIdx() == moveIdx) {
				kVar = HmiVariableService.registerVariable(
						"system.sv_MovementsAvailable[" + moveIdx + "].pMovementData^.pbPosReached^", new PosReachedSVChanged(svIdx));
				// The resolved name is stored on the movement; SEDataModel.getMovementPosition
				// looks movements up by such names.
				data.setPosReachedVarName(((SysVarTextObject) kVar).getName());
				// read icon path
				kVar = HmiVariableService.getService().getVariable(
						"system.sv_MovementsAvailable[" + moveIdx + "].pMovementData^.sIconPath");
				String sIconPath = kVar.getStringValue();
				data.setIconName(sIconPath);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public SEDataModel getDataModel() {
		return m_Model;
	}

	/**
	 * Asks the PLC to restore the defaults by incrementing the restore counter.
	 */
	public void restoreDefault() {
		incChangedCounter(kVarRestoreDefault);
	}

	/**
	 * The new-data counter is incremented only after SEProgram reports a successful write.
	 */
	protected boolean writeProgram() {
		if (m_SafetyProgram.writeProgram()) {
			incChangedCounter(kVarNewHMIData);
			return true;
		}
		return false;
	}

	/**
	 * Reads the current value first, keeps only its low byte and writes that plus one, e.g. 0x1234
	 * -> 0x35 and 0xFF -> 256; errors are printed and ignored.
	 */
	private void incChangedCounter(KVariable kVar) {
		try {
			HmiVariableService.getService().readValue(kVar);
			HmiVariableService.getService().writeValue(kVar, new Integer((kVar.getIntValue() & 0x000000ff) + 1), false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
