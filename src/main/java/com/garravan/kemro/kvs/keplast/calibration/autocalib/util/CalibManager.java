/*
 * Reads the list of calibration movements from the controller and sorts them into transducer,
 * pressure, velocity, closed-loop, other and lintab-only lists by each movement's Group value.
 * readConfiguration must run first. It fills and sorts the lists, creates a CalibDeviceDisplay for
 * each movement of the first five groups inside a titled border panel, and creates a
 * LintabEditPanel tab for each movement of every group except closed loop. The getters then hand
 * out the display box, tab array, redo structures and display variables built there. The inner
 * MovementList keeps each group's entries in iOrder order, and its sort adds to the shared
 * movement count that sizes the arrays.
 */
package com.garravan.kemro.kvs.keplast.calibration.autocalib.util;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.AutoCalibrationPanel;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.LintabEditPanel;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.log.AutoCalibLogPanel;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.widgets.CalibDeviceDisplay;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.PlastConstants;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.Hashtable;
import java.util.Vector;

public class CalibManager implements IConstantsCalibration {

	/**
	 * Shared by all instances; every controller variable lookup and read in this class goes
	 * through it.
	 */
	protected static HmiVariableService hmiService = HmiVariableService.getService();

	/**
	 * Number of pMovements entries found by the probe in readConfiguration; it is the capacity of
	 * every MovementList, so no single group can hold more than this.
	 */
	private int iMoveArraySize = 0;
	/**
	 * Total entries across all six lists, summed up by MovementList.sort; it sizes
	 * dcomstructRedoFlags and tabPanels, so every list must be sorted before those arrays are
	 * created.
	 */
	int iMovementsCount = 0;
	/**
	 * Set only as the last step of readConfiguration.
	 */
	private boolean bInitDone;
	private MovementList movListTransducer;
	private MovementList movListPressure;
	private MovementList movListVelocity;
	private MovementList movListClosedLoop;
	private MovementList movListOther;
	private MovementList movListLintabOnly;

	/**
	 * Maps a movement state variable name to the lintab variable name found for it; closed-loop
	 * states and states whose lintab lookup failed have no key.
	 */
	private Hashtable movStateToLintabTable;
	/**
	 * Indexed from 1 like the controller array, so slot 0 stays null; holds the state name read
	 * for each pMovements entry.
	 */
	private String[] movStateArray;
	private CalibDeviceDisplay[] calibDevicesTransducer;
	private CalibDeviceDisplay[] calibDevicesPressure;
	private CalibDeviceDisplay[] calibDevicesVelocity;
	private CalibDeviceDisplay[] calibDevicesClosedLoop;
	private CalibDeviceDisplay[] calibDevicesOther;
	KBorderPanelSmall brdpanelTransducer;
	KBorderPanelSmall brdpanelPressure;
	KBorderPanelSmall brdpanelVelocity;
	KBorderPanelSmall brdpanelClosedLoop;
	KBorderPanelSmall brdpanelOther;
	/**
	 * Sized from iMovementsCount and filled in display order; lintab-only movements have no
	 * display, so their trailing slots stay null.
	 */
	private RedoCommStruct[] dcomstructRedoFlags;
	/**
	 * Vertical box holding the group border panels in the order transducer, pressure, velocity,
	 * closed loop, other, with a gap after each group except other.
	 */
	private KBox boxDevicesDisplays = new KBox(1);

	private KVariable kvarFormatType;
	/**
	 * Group titles taken from the Group variable's format text list; indexes 1 to 5 match group
	 * values 1 to 5, and index 0 is not used.
	 */
	String[] asFormatTexts;
	private ValueChangedListener listenerFormatChanged;

	/**
	 * One element per device display, the value returned by its getKVariables, in the same order
	 * as dcomstructRedoFlags.
	 */
	private Vector vectKvarsCalibDisp;

	/**
	 * Slot 0 is the auto calibration tab and the last slot the log tab; the slots between hold one
	 * LintabEditPanel per movement of every group except closed loop.
	 */
	private KvPanel[] tabPanels;

	private boolean mbUseAutoCalib = false;

	/**
	 * Only stores the flag; nothing is read from the controller until readConfiguration is called.
	 */
	public CalibManager(boolean bUseAutoCalib) {
		this.mbUseAutoCalib = bUseAutoCalib;
	}

	/**
	 * Must be called before the getters, which return null until it has run; a failure for a
	 * single movement or lintab is logged and skipped, so the result can hold fewer entries than
	 * the controller array.
	 */
	public void readConfiguration() {
		int _iCnt = 1;
		try {
			// Probes pMovements[1], [2], ... until a lookup throws NetworkException, which marks
			// the array end; with entries 1 to 4 present, the probe fails at 5 and iMoveArraySize
			// becomes 4.
			while (true) {
				hmiService.getVariable(new StringBuffer("AutoCalibration1.sv_GlobalCalibStatus.pMovements[").append(
						_iCnt).append("]").toString());
				_iCnt++;
			}
		} catch (NetworkException e) {
			if (bDEBUG_AUTO_CALIB)
				System.out.println(new StringBuffer("Array end reached ").append(_iCnt - 1).toString());
		} catch (Exception ex) {
			this.LOG_AC.error(new StringBuffer("CalibManager: checking for movements failed - ").append(
					ex.getMessage()).toString());
			if (bDEBUG_AUTO_CALIB) {
				ex.printStackTrace();
			}
		}

		this.iMoveArraySize = _iCnt - 1;
		this.vectKvarsCalibDisp = new Vector(this.iMoveArraySize);
		this.iMovementsCount = 0;

		this.movListTransducer = new MovementList(this.iMoveArraySize);
		this.movListPressure = new MovementList(this.iMoveArraySize);
		this.movListVelocity = new MovementList(this.iMoveArraySize);
		this.movListClosedLoop = new MovementList(this.iMoveArraySize);
		this.movListOther = new MovementList(this.iMoveArraySize);
		this.movListLintabOnly = new MovementList(this.iMoveArraySize);

		// One extra slot so indexes match the controller's 1-based array.
		this.movStateArray = new String[this.iMoveArraySize + 1];
		this.movStateToLintabTable = new Hashtable(this.iMoveArraySize);

		// Each entry supplies three variables: ^Group selects the list, ^iOrder the position
		// within it, and the entry's own value is the state variable name stored as the movement.
		for (int i = 1; i <= this.iMoveArraySize; i++) {
			try {
				KVariable kvarGroups = hmiService.getVariable(new StringBuffer(
						"AutoCalibration1.sv_GlobalCalibStatus.pMovements[").append(i).append("]^Group")
						.toString());
				KVariable kvarOrder = hmiService.getVariable(new StringBuffer(
						"AutoCalibration1.sv_GlobalCalibStatus.pMovements[").append(i).append("]^iOrder")
						.toString());
				hmiService.readValue(kvarOrder);
				KVariable kvarTemp = hmiService.getVariable(new StringBuffer(
						"AutoCalibration1.sv_GlobalCalibStatus.pMovements[").append(i).append("]").toString());
				hmiService.readValue(kvarTemp);
				this.movStateArray[i] = kvarTemp.getStringValue();

				// Only the first movement that reaches this point supplies the format variable and
				// listener; later movements reuse them.
				if (this.kvarFormatType == null) {
					this.kvarFormatType = hmiService.getVariable(new StringBuffer(
							"AutoCalibration1.sv_GlobalCalibStatus.pMovements[").append(i).append("]^Group")
							.toString());

					this.listenerFormatChanged = new ValueChangedListener() {
						public void valueChanged(ValueChangedEvent event) {
							// Handles only reasons 1 and 3; the fireValueChanged(3) call below
							// uses reason 3.
							if ((event.getReason() != 3) && (event.getReason() != 1)) {
								return;
							}

							// Stored so that panels created later in readConfiguration can take
							// their titles from these texts.
							CalibManager.this.asFormatTexts = event.getVariable().getFormat()
									.getTextList();

							if (CalibManager.this.asFormatTexts != null)
								for (int j = 0; j < CalibManager.this.asFormatTexts.length; j++)
									switch (j) {
									case 1:
										if (CalibManager.this.brdpanelTransducer != null) {
											CalibManager.this.brdpanelTransducer
													.setTitleString(CalibManager.this.asFormatTexts[1]);
										}
										break;
									case 2:
										if (CalibManager.this.brdpanelPressure != null) {
											CalibManager.this.brdpanelPressure
													.setTitleString(CalibManager.this.asFormatTexts[2]);
										}
										break;
									case 3:
										if (CalibManager.this.brdpanelVelocity != null) {
											CalibManager.this.brdpanelVelocity
													.setTitleString(CalibManager.this.asFormatTexts[3]);
										}
										break;
									case 4:
										if (CalibManager.this.brdpanelClosedLoop != null) {
											CalibManager.this.brdpanelClosedLoop
													.setTitleString(CalibManager.this.asFormatTexts[4]);
										}
										break;
									case 5:
										if (CalibManager.this.brdpanelOther != null) {
											CalibManager.this.brdpanelOther
													.setTitleString(CalibManager.this.asFormatTexts[5]);
										}
									}
						}
					};
					// Registering by name lets later changes to the Group format retitle the
					// panels that already exist.
					HmiVariableService.registerVariable(
							((SysVarTextObject) this.kvarFormatType).getName(),
							this.listenerFormatChanged);

					// Fires the listener with reason 3 so that asFormatTexts can be set before the
					// panel code below reads it.
					this.kvarFormatType.fireValueChanged(3);
				}
				// Group 0 leaves the movement out of every list; values outside 0 to 6 go to the
				// other list.
				switch (kvarGroups.getIntValue()) {
				case 0:
					break;
				case 1:
					this.movListTransducer.addMovement(kvarTemp.getStringValue(), kvarOrder.getIntValue());
					break;
				case 2:
					this.movListPressure.addMovement(kvarTemp.getStringValue(), kvarOrder.getIntValue());
					break;
				case 3:
					this.movListVelocity.addMovement(kvarTemp.getStringValue(), kvarOrder.getIntValue());
					break;
				case 4:
					this.movListClosedLoop.addMovement(kvarTemp.getStringValue(), kvarOrder.getIntValue());
					break;
				case 5:
					this.movListOther.addMovement(kvarTemp.getStringValue(), kvarOrder.getIntValue());
					break;
				case 6:
					this.movListLintabOnly.addMovement(kvarTemp.getStringValue(), kvarOrder.getIntValue());
					break;
				default:
					this.movListOther.addMovement(kvarTemp.getStringValue(), kvarOrder.getIntValue());
				}
			} catch (NetworkException nec) {
				// Reason 3 skips this movement silently, while other reasons are logged; in both
				// cases the loop goes on with the next entry.
				if (nec.getReason() != 3) {
					if (bDEBUG_AUTO_CALIB) {
						nec.printStackTrace();
					}
					this.LOG_AC.error(new StringBuffer("CalibManager: ").append(
							nec.getLocalizedMessage()).append("  reason: ").append(nec.getReason())
							.toString());
				}
			} catch (Exception ex) {
				if (bDEBUG_AUTO_CALIB) {
					ex.printStackTrace();
				}
				this.LOG_AC.error(new StringBuffer(
						"CalibManager: Initialize of movements failed (Movement: ").append(i).append(
						", Reason: ").append(ex.getLocalizedMessage()).append(")").toString());
			}
		}

		// Each list must be sorted exactly once: sorting compacts asMovementVars and adds that
		// list's size to iMovementsCount, which the arrays below depend on.
		this.movListTransducer.sortOrder();
		this.movListPressure.sortOrder();
		this.movListVelocity.sortOrder();
		this.movListClosedLoop.sortOrder();
		this.movListOther.sortOrder();
		this.movListLintabOnly.sortOrder();

		this.dcomstructRedoFlags = new RedoCommStruct[this.iMovementsCount];

		// Example: 2 transducer, 1 pressure and 1 closed-loop movement give iMovementsCount 4 and
		// a length of 4 + 2 - 1 = 5: slot 0 auto calibration, slots 1 and 2 transducer, slot 3
		// pressure, slot 4 log.
		this.tabPanels = new KvPanel[this.iMovementsCount + 2 - this.movListClosedLoop.iLenght]; // +2 for AutoCalibration and Log
		// Lintab tabs start after slot 0 and follow the same group order as the displays.
		int iTabCount = 1;

		// One write index into dcomstructRedoFlags shared by all display groups, so redo
		// structures line up with display order.
		int iMoveCount = 0;
		if (this.movListTransducer.iLenght > 0) {
			this.calibDevicesTransducer = new CalibDeviceDisplay[this.movListTransducer.iLenght];
			this.brdpanelTransducer = new KBorderPanelSmall();
			this.brdpanelTransducer.setLayout(new GridLayout(0, 1));
			// A title is set here only if the listener has already supplied texts; otherwise the
			// registered listener sets it later.
			if ((this.asFormatTexts != null) && (this.asFormatTexts[1] != null)) {
				this.brdpanelTransducer.setTitleString(this.asFormatTexts[1]);
			}

			for (int i = 0; i < this.movListTransducer.iLenght; i++) {
				this.calibDevicesTransducer[i] = new CalibDeviceDisplay(this.movListTransducer.asMovementVars[i]);
				this.brdpanelTransducer.add(this.calibDevicesTransducer[i]);
				this.dcomstructRedoFlags[(iMoveCount++)] = this.calibDevicesTransducer[i]
						.getRedoCommStruct();
				this.vectKvarsCalibDisp.addElement(this.calibDevicesTransducer[i].getKVariables());

				// add lintab tab
				LintabEditPanel _lintabEdit = new LintabEditPanel();
				// On failure the empty LintabEditPanel still takes its tab slot, so the tab count
				// matches the planned array size, and no entry is added to movStateToLintabTable.
				try {
					String lintab = getLintabFromCalibState(this.movListTransducer.asMovementVars[i]);
					this.movStateToLintabTable.put(this.movListTransducer.asMovementVars[i],
							lintab);
					_lintabEdit.setVariable(lintab);
					// Transducers get only a sensor input field; pressure, velocity and
					// lintab-only tabs also get a force output field.
					addSensorInputField(_lintabEdit, new StringBuffer().append(
							this.movListTransducer.asMovementVars[i]).append(".prInputSensor^")
							.toString(), new StringBuffer().append(
							this.movListTransducer.asMovementVars[i]).append(".bNameDummy")
							.toString());
					_lintabEdit.setLineColor(colLINTAB_LN_TRANS);
					_lintabEdit.setTabTitleVar(new StringBuffer().append(
							this.movListTransducer.asMovementVars[i]).append(".bNameDummy")
							.toString());
				} catch (Exception e) {
					// no lintab for device
					this.LOG_AC.error(new StringBuffer()
							.append("CalibManager - list transducer: variable ").append(
									this.movListTransducer.asMovementVars[i]).append(".pLintab not found")
							.toString());
				}
				tabPanels[iTabCount++] = _lintabEdit;
			}

			this.boxDevicesDisplays.add(this.brdpanelTransducer);
			this.boxDevicesDisplays.add(KBox.createVerticalStrut(PlastConstants.iGAP_SETUPMASKS));
		}

		if (this.movListPressure.iLenght > 0) {
			this.calibDevicesPressure = new CalibDeviceDisplay[this.movListPressure.iLenght];
			this.brdpanelPressure = new KBorderPanelSmall();
			this.brdpanelPressure.setLayout(new GridLayout(0, 1));
			if ((this.asFormatTexts != null) && (this.asFormatTexts[2] != null)) {
				this.brdpanelPressure.setTitleString(this.asFormatTexts[2]);
			}

			for (int i = 0; i < this.movListPressure.iLenght; i++) {
				this.calibDevicesPressure[i] = new CalibDeviceDisplay(this.movListPressure.asMovementVars[i]);
				this.brdpanelPressure.add(this.calibDevicesPressure[i]);
				this.dcomstructRedoFlags[(iMoveCount++)] = this.calibDevicesPressure[i]
						.getRedoCommStruct();
				this.vectKvarsCalibDisp.addElement(this.calibDevicesPressure[i].getKVariables());

				// add lintab tab
				LintabEditPanel _lintabEdit = new LintabEditPanel();
				try {
					String lintab = getLintabFromCalibState(this.movListPressure.asMovementVars[i]);
					this.movStateToLintabTable.put(this.movListPressure.asMovementVars[i], lintab);
					_lintabEdit.setVariable(lintab);
					addSensorInputField(_lintabEdit, new StringBuffer().append(
							this.movListPressure.asMovementVars[i]).append(".prInputSensor^")
							.toString(), new StringBuffer().append(
							this.movListPressure.asMovementVars[i]).append(".bNameDummy")
							.toString());
					// The force output is shown only when both the output and its dimension
					// variable have a value, as checked in addForceOutputField.
					addForceOutputField(_lintabEdit, new StringBuffer().append(
							this.movListPressure.asMovementVars[i]).append(".prForceOutput^")
							.toString(), new StringBuffer().append(
							this.movListPressure.asMovementVars[i]).append(".ForceDimension")
							.toString());
					_lintabEdit.setLineColor(colLINTAB_LN_PRESS);
					_lintabEdit.setTabTitleVar(new StringBuffer().append(
							this.movListPressure.asMovementVars[i]).append(".bNameDummy").toString());
				} catch (Exception e) {
					// no lintab for device
					this.LOG_AC.error(new StringBuffer()
							.append("CalibManager - list pressure: variable ").append(" - list transducer: variable ").append(
									this.movListPressure.asMovementVars[i]).append(".pLintab not found")
							.toString());
				}
				tabPanels[iTabCount++] = _lintabEdit;
			}

			this.boxDevicesDisplays.add(this.brdpanelPressure);
			this.boxDevicesDisplays.add(KBox.createVerticalStrut(PlastConstants.iGAP_SETUPMASKS));
		}

		if (this.movListVelocity.iLenght > 0) {
			this.calibDevicesVelocity = new CalibDeviceDisplay[this.movListVelocity.iLenght];
			this.brdpanelVelocity = new KBorderPanelSmall();
			this.brdpanelVelocity.setLayout(new GridLayout(0, 1));
			if ((this.asFormatTexts != null) && (this.asFormatTexts[3] != null)) {
				this.brdpanelVelocity.setTitleString(this.asFormatTexts[3]);
			}

			for (int i = 0; i < this.movListVelocity.iLenght; i++) {
				this.calibDevicesVelocity[i] = new CalibDeviceDisplay(this.movListVelocity.asMovementVars[i]);
				this.brdpanelVelocity.add(this.calibDevicesVelocity[i]);
				this.dcomstructRedoFlags[(iMoveCount++)] = this.calibDevicesVelocity[i]
						.getRedoCommStruct();
				this.vectKvarsCalibDisp.addElement(this.calibDevicesVelocity[i].getKVariables());

				// add lintab tab
				LintabEditPanel _lintabEdit = new LintabEditPanel();
				try {
					String lintab = getLintabFromCalibState(this.movListVelocity.asMovementVars[i]);
					this.movStateToLintabTable.put(this.movListVelocity.asMovementVars[i], lintab);
					_lintabEdit.setVariable(lintab);
					addSensorInputField(_lintabEdit, new StringBuffer().append(
							this.movListVelocity.asMovementVars[i]).append(".prInputSensor^")
							.toString(), new StringBuffer().append(
							this.movListVelocity.asMovementVars[i]).append(".bNameDummy")
							.toString());
					addForceOutputField(_lintabEdit, new StringBuffer().append(
							this.movListVelocity.asMovementVars[i]).append(".prForceOutput^")
							.toString(), new StringBuffer().append(
							this.movListVelocity.asMovementVars[i]).append(".ForceDimension")
							.toString());
					_lintabEdit.setLineColor(colLINTAB_LN_VEL);
					_lintabEdit.setTabTitleVar(new StringBuffer().append(
							this.movListVelocity.asMovementVars[i]).append(".bNameDummy").toString());
				} catch (Exception e) {
					// no lintab for device
					this.LOG_AC.error(new StringBuffer()
							.append("CalibManager - list velocity: variable ").append(
									this.movListVelocity.asMovementVars[i]).append(".pLintab not found")
							.toString());
				}
				tabPanels[iTabCount++] = _lintabEdit;
			}

			this.boxDevicesDisplays.add(this.brdpanelVelocity);
			this.boxDevicesDisplays.add(KBox.createVerticalStrut(PlastConstants.iGAP_SETUPMASKS));
		}

		// Closed-loop movements get a device display and a redo structure but no lintab tab, which
		// is why their count is subtracted from the tab array size.
		if (this.movListClosedLoop.iLenght > 0) {
			this.calibDevicesClosedLoop = new CalibDeviceDisplay[this.movListClosedLoop.iLenght];
			this.brdpanelClosedLoop = new KBorderPanelSmall();
			this.brdpanelClosedLoop.setLayout(new GridLayout(0, 1));
			if ((this.asFormatTexts != null) && (this.asFormatTexts[4] != null)) {
				this.brdpanelClosedLoop.setTitleString(this.asFormatTexts[4]);
			}

			for (int i = 0; i < this.movListClosedLoop.iLenght; i++) {
				this.calibDevicesClosedLoop[i] = new CalibDeviceDisplay(
						this.movListClosedLoop.asMovementVars[i]);
				this.brdpanelClosedLoop.add(this.calibDevicesClosedLoop[i]);
				this.dcomstructRedoFlags[(iMoveCount++)] = this.calibDevicesClosedLoop[i]
						.getRedoCommStruct();
				this.vectKvarsCalibDisp.addElement(this.calibDevicesClosedLoop[i].getKVariables());
			}

			this.boxDevicesDisplays.add(this.brdpanelClosedLoop);
			this.boxDevicesDisplays.add(KBox.createVerticalStrut(PlastConstants.iGAP_SETUPMASKS));
		}

		if (this.movListOther.iLenght > 0) {
			this.calibDevicesOther = new CalibDeviceDisplay[this.movListOther.iLenght];
			this.brdpanelOther = new KBorderPanelSmall();
			this.brdpanelOther.setLayout(new GridLayout(0, 1));
			if ((this.asFormatTexts != null) && (this.asFormatTexts[5] != null)) {
				this.brdpanelOther.setTitleString(this.asFormatTexts[5]);
			}

			for (int i = 0; i < this.movListOther.iLenght; i++) {
				this.calibDevicesOther[i] = new CalibDeviceDisplay(this.movListOther.asMovementVars[i]);
				this.brdpanelOther.add(this.calibDevicesOther[i]);
				this.dcomstructRedoFlags[(iMoveCount++)] = this.calibDevicesOther[i]
						.getRedoCommStruct();
				this.vectKvarsCalibDisp.addElement(this.calibDevicesOther[i].getKVariables());

				// add lintab tab
				LintabEditPanel _lintabEdit = new LintabEditPanel();
				try {
					String lintab = getLintabFromCalibState(this.movListOther.asMovementVars[i]);
					this.movStateToLintabTable.put(this.movListOther.asMovementVars[i], lintab);
					_lintabEdit.setVariable(lintab);
					_lintabEdit.setLineColor(colLINTAB_LN_OTHER);
					_lintabEdit.setTabTitleVar(new StringBuffer().append(
							this.movListOther.asMovementVars[i]).append(".bNameDummy").toString());
				} catch (Exception e) {
					// no lintab for device
					this.LOG_AC.error(new StringBuffer()
							.append("CalibManager - list other: variable ").append(
									this.movListOther.asMovementVars[i]).append(".pLintab not found")
							.toString());
				}
				tabPanels[iTabCount++] = _lintabEdit;
			}

			// No gap is added after other, the last display group.
			this.boxDevicesDisplays.add(this.brdpanelOther);
		}

		// Lintab-only movements get a tab but no device display, no redo entry and no display
		// variables.
		if (this.movListLintabOnly.iLenght > 0) {
			for (int i = 0; i < this.movListLintabOnly.iLenght; i++) {
				// add lintab tab
				LintabEditPanel _lintabEdit = new LintabEditPanel();
				try {
					String lintab = getLintabFromCalibState(this.movListLintabOnly.asMovementVars[i]);
					this.movStateToLintabTable.put(this.movListLintabOnly.asMovementVars[i],
							lintab);
					_lintabEdit.setVariable(lintab);
					addForceOutputField(_lintabEdit, new StringBuffer().append(
							this.movListLintabOnly.asMovementVars[i]).append(".prForceOutput^")
							.toString(), new StringBuffer().append(
							this.movListLintabOnly.asMovementVars[i]).append(".ForceDimension")
							.toString());
					addSensorInputField(_lintabEdit, new StringBuffer().append(
							this.movListLintabOnly.asMovementVars[i]).append(".prInputSensor^")
							.toString(), new StringBuffer().append(
							this.movListLintabOnly.asMovementVars[i]).append(".bNameDummy")
							.toString());

					_lintabEdit.setLineColor(colLINTAB_LN_LTAB_ONLY);
					_lintabEdit.setTabTitleVar(new StringBuffer().append(
							this.movListLintabOnly.asMovementVars[i]).append(".bNameDummy")
							.toString());
				} catch (Exception e) {
					// no lintab for device
					this.LOG_AC.error(new StringBuffer()
							.append("CalibManager - list velocity: variable ").append(
									this.movListLintabOnly.asMovementVars[i]).append(".pLintab not found")
							.toString());
				}
				tabPanels[iTabCount++] = _lintabEdit;
			}
		}

		LintabEditPanel _lintabEdit = null;

		// add auto calibration tab at the beginning
		if (this.mbUseAutoCalib) {
			tabPanels[0] = new AutoCalibrationPanel(this);
			// add debug log tab at the end
			tabPanels[(tabPanels.length - 1)] = new AutoCalibLogPanel();
		}

		this.bInitDone = true;
	}

	public KBox getDevicesBox() {
		return this.boxDevicesDisplays;
	}

	public KvPanel[] getTabPanels() {
		return this.tabPanels;
	}

	/**
	 * Searches only the lintab slots between the auto calibration and log tabs for a panel with a
	 * matching lintab name; if the name is null or nothing matches, it returns the color of the
	 * other group.
	 */
	public Color getLineColor(String lintabName) {
		if (lintabName != null)
			// first and last tab are reserved for auto calibration and log
			for (int i = 1; i < this.tabPanels.length - 1; i++) {
				if ((this.tabPanels[i] != null)
						&& (lintabName.equals(((LintabEditPanel) this.tabPanels[i]).getLintabName())))
				return ((LintabEditPanel) this.tabPanels[i]).getLineColor();
			}
		return colLINTAB_LN_OTHER;
	}

	/**
	 * Uses the same search as getLineColor and returns an empty string when the name is null or
	 * nothing matches.
	 */
	public String getLintabTitle(String lintabName) {
		if (lintabName != null) {
			// first and last tab are reserved for auto calibration and log
			for (int i = 1; i < this.tabPanels.length - 1; i++) {
				if ((this.tabPanels[i] != null)
						&& (lintabName.equals(((LintabEditPanel) this.tabPanels[i]).getLintabName())))
				return ((LintabEditPanel) this.tabPanels[i]).getLintabTitle();
			}

			return "";
		}

		return "";
	}

	/**
	 * Reads the state's pLintab variable and returns its string value. If that fails for any
	 * reason, it reads piUsedLintabPoints instead and keeps the text before
	 * .LintabPoints.uNoOfPoints, so a value X.LintabPoints.uNoOfPoints gives X. Exceptions from
	 * this second read reach the caller, which logs them; this includes the index error from
	 * substring when the suffix is absent.
	 */
	private String getLintabFromCalibState(String stateVar) throws Exception {
		KVariable kvarLintab = null;
		String lintab = null;

		try {
			kvarLintab = hmiService.getVariable(new StringBuffer()
					.append(stateVar).append(".pLintab").toString());
			hmiService.readValue(kvarLintab);
			lintab = kvarLintab.getStringValue(); 
		} catch (Exception e) {
			// no lintab pointer: derive the lintab name from the used points variable
			kvarLintab = hmiService.getVariable(new StringBuffer()
					.append(stateVar).append(".piUsedLintabPoints").toString());
			hmiService.readValue(kvarLintab);
			lintab = kvarLintab.getStringValue().substring(0,
					kvarLintab.getStringValue().indexOf(".LintabPoints.uNoOfPoints"));
		}
		return lintab;
	}

	/**
	 * The index is the 1-based controller entry number; the result is null for 0, for out-of-range
	 * indexes and for states without a recorded lintab.
	 */
	public String getLintabName(int index) {
		if ((index >= 1) && (index < this.movStateArray.length)) {
			return (String) this.movStateToLintabTable.get(this.movStateArray[index]);
		}

		return null;
	}

	/**
	 * Returns the field itself, so changes made by the caller affect this manager.
	 */
	public Vector getCalibDispVariables() {
		return this.vectKvarsCalibDisp;
	}

	public RedoCommStruct[] getRedoCommStruct() {
		return this.dcomstructRedoFlags;
	}

	public boolean getInitDone() {
		return this.bInitDone;
	}

	/**
	 * Fixed-capacity list of movement state names with their iOrder values; entries are appended
	 * in read order and then rearranged once by sortOrder.
	 */
	private class MovementList {
		boolean bInit = false;
		/**
		 * Before sorting, holds entries at their insertion index followed by null padding;
		 * sortOrder replaces it with an array of exactly iLenght entries in ascending order.
		 */
		String[] asMovementVars = (String[]) null;
		/**
		 * Insertion index of each entry, or -1 for an unused slot; sort uses it to find the names
		 * again after reordering.
		 */
		private int[] aMovements = (int[]) null;
		private int[] aOrder = (int[]) null;
		int iLenght = 0;

		/**
		 * All slots start at -1 so that sort can tell unused capacity apart from real entries.
		 */
		public MovementList(int iLenght) {
			this.asMovementVars = new String[iLenght];
			this.aMovements = new int[iLenght];
			this.aOrder = new int[iLenght];

			for (int i = 0; i < iLenght; i++) {
				this.aMovements[i] = -1;
				this.aOrder[i] = -1;
			}

			this.bInit = true;
		}

		/**
		 * Returns false and drops the movement when the list is full or not initialised.
		 */
		public boolean addMovement(String sMovement, int iOrder) {
			if ((this.bInit) && (this.iLenght < this.asMovementVars.length)) {
				this.asMovementVars[this.iLenght] = sMovement;
				this.aMovements[this.iLenght] = this.iLenght;
				this.aOrder[this.iLenght] = iOrder;
				this.iLenght += 1;
				return true;
			}
			return false;
		}

		/**
		 * Always returns false; the real result is the rearranged asMovementVars.
		 */
		public boolean sortOrder() {
			this.asMovementVars = sort(this.aOrder, this.aMovements, this.asMovementVars);
			return false;
		}

		/**
		 * Bubble sort by order over the full capacity, swapping order and index together; padding
		 * slots are dropped afterwards by their index of -1. Example: orders [5, 2, -1, -1] with
		 * indexes [0, 1, -1, -1] sort to [-1, -1, 2, 5] and [-1, -1, 1, 0], giving names
		 * [movements[1], movements[0]]. Equal orders keep insertion order because only a strictly
		 * greater value swaps.
		 */
		private String[] sort(int[] order, int[] movementIndexes, String[] movements) {
			int i = order.length;
			while (--i >= 0)
				for (int j = 0; j < i; j++) {
					if (order[j] > order[(j + 1)]) {
						int tmpOrder = order[j];
						int tmpIndex = movementIndexes[j];
						order[j] = order[(j + 1)];
						movementIndexes[j] = movementIndexes[(j + 1)];
						order[(j + 1)] = tmpOrder;
						movementIndexes[(j + 1)] = tmpIndex;
					}
				}
			String[] result = new String[this.iLenght];

			int j = 0;
			for (int i1 = 0; i1 < order.length; i1++) {
				if (movementIndexes[i1] > -1) {
					result[j] = movements[movementIndexes[i1]];
					j++;
					// Counts each real entry into the manager-wide total, so sorting the same list
					// again would count its entries twice.
					CalibManager.this.iMovementsCount += 1;
				}
			}
			return result;
		}
	}

	/**
	 * Sets the force dimension and output name on the panel only when both variables currently
	 * have a value; lookup failures are swallowed, and the panel is then left without a force
	 * field.
	 */
	protected void addForceOutputField(LintabEditPanel lintabEdit, String sForceOutput,
			String sForceOutputDimension) {
		if ((lintabEdit == null) || (sForceOutput == null) || (sForceOutputDimension == null)) {
			return;
		}
		try {
			KVariable _kvarOutputForce = hmiService.getVariable(sForceOutput);
			if (_kvarOutputForce.getValue() != null) {
				KVariable _kvarOutputForceDimension = hmiService.getVariable(sForceOutputDimension);
				if (_kvarOutputForceDimension.getValue() != null) {
					lintabEdit.setForceDimension(_kvarOutputForceDimension.getIntValue());
					lintabEdit.setForceOutput(((SysVarTextObject) _kvarOutputForce).getName());
				}
			}
		} catch (Exception ex) {
			if (bDEBUG_AUTO_CALIB) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Same as the three-argument version, with null passed as the label variable.
	 */
	protected void addSensorInputField(LintabEditPanel lintabEdit, String sSensorInput) {
		addSensorInputField(lintabEdit, sSensorInput, null);
	}

	/**
	 * When the sensor variable has a value, sets it by name as the panel's actual voltage source,
	 * together with the optional label variable; failures are swallowed.
	 */
	protected void addSensorInputField(LintabEditPanel lintabEdit, String sSensorInputVar,
			String sSensorLabelVar) {
		if ((lintabEdit == null) || (sSensorInputVar == null)) {
			return;
		}
		try {
			KVariable _kvarInputSensor = hmiService.getVariable(sSensorInputVar);
			if (_kvarInputSensor.getValue() != null) {
				lintabEdit.setActVoltage(((SysVarTextObject) _kvarInputSensor).getName(), sSensorLabelVar);
			}
		} catch (Exception ex) {
			if (bDEBUG_AUTO_CALIB) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Builds a panel for a lintab given by name, using the pressure line color; returns null if
	 * the uNoOfPoints variable under that name cannot be looked up.
	 */
	protected LintabEditPanel addLintab(String sLintabVarName, String sLintabTitleVarName) {
		try {
			// throws if the lintab variable does not exist
			hmiService.getVariable(new StringBuffer()
					.append(sLintabVarName).append(".LintabPoints.uNoOfPoints").toString());

			LintabEditPanel _lintabEdit = new LintabEditPanel();
			_lintabEdit.setVariable(sLintabVarName);
			_lintabEdit.setLineColor(colLINTAB_LN_PRESS);
			_lintabEdit.setTabTitleVar(sLintabTitleVarName);

			return _lintabEdit;
		} catch (Exception e) {
		}
		return null;
	}
}
