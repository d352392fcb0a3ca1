/*
 * Answers what equipment the connected machine control has, mostly by asking the HMI variable
 * service whether device variables exist or what they hold. Option words and component IDs are
 * looked up once per device name and kept in two static tables for the life of the JVM. Failed
 * lookups are stored too, so later calls return the first answer without asking again. The
 * servo-drive, EasyMold and ODC flags are fixed during class initialization. The speed-pump,
 * vertical-machine, test-version and patch checks query the control on every call. At design time
 * the shared service field is null, so lookups through it fail inside their try blocks and report
 * absence.
 */
package com.garravan.kemro.kvs.keplast.general;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.general.functiontypes.DeviceName;
import com.garravan.keplast.general.functiontypes.MachineOptionID;
import com.garravan.keplast.general.functiontypes.VariableAsString;
import com.garravan.keplast.odc.safetyeditor.SafetyEditorMask;

import java.beans.Beans;
import java.util.Hashtable;

public class BaseMachineEquipment {

	// Category
	protected static final Category CAT = Category.getInstance("Machine equipment");

	// HmiService
	protected static final HmiVariableService hmiService = 
		(Beans.isDesignTime() ? null : HmiVariableService.getService());

	// Tables
	private static Hashtable tableOptions = new Hashtable();
	/**
	 * Maps a device name to its component ID; compID_NONE is stored when the lookup failed. Both
	 * tables must be initialized before bHAS_EASYMOLD below, because its initializer already calls
	 * doesDeviceExist.
	 */
	private static Hashtable tableCompIds = new Hashtable();
	/**
	 * Sentinel for a missing device; a device whose CompId really reads -1 is therefore also
	 * treated as absent.
	 */
	private static final Integer compID_NONE	 = new Integer(-1);										

	// String constants
	protected static final String sSPACE = " ";
	protected static final String sCOMMA_AND_SPACE = ", ";
	protected static final String sFOUND = "found";
	protected static final String sNO = "No ";

	// Static initializers to init once in a JVM
	protected static StringBuffer messageBuffer = new StringBuffer();

	/**
	 * Splits an option word into a main part in the low 8 bits and a sub part in all higher bits;
	 * for example 513 gives main 1 (HYDRAULIC) and sub 512 (SUB_OPTION_MOLD_DIRECTLOCK).
	 */
	private static final int iMASK_ID_MAIN = 0xFF;
	private static final int iMASK_ID_SUB =  ~0xFF;
	public static final int iNO_OPTION_ID_FOUND = -1;
	public static final String sOPTION_ID_VARNAME = ".sv_Options";
	private static final String sDEVICEID_COMPID = ".sv_DeviceId.CompId";

	/**
	 * Copied once from PlastConstants; isHorizontalPanel and isVerticalPanel read PlastConstants
	 * directly, so reassigning this field does not change them.
	 */
	public static boolean bPANEL_IS_HORIZONTAL = 
		PlastConstants.bPAN_IS_HOR;

	/**
	 * The static block below runs after this initializer and may set the flag to true; moving the
	 * block above this line would let this initializer reset it to false.
	 */
	private static boolean bHAS_SERVO_DRIVES = false;
	private static final boolean bHAS_EASYMOLD = 
		BaseMachineEquipment.doesDeviceExist("EasyMold");

	private static final boolean bIS_ODCSystem =
		BaseMachineEquipment.doesDeviceExist("ODC1");

	// Set the main options here once for all
	public static final MachineOptionID HYDRAULIC = new MachineOptionID(1); 
	public static final MachineOptionID ELECTRIC = new MachineOptionID(2);

	public static final MachineOptionID SUB_OPTION_MOLD_DIRECTLOCK = new MachineOptionID(512);
	static {
		// Init the messagebuffer
		messageBuffer.append("Checking for base machine equipment:");

		// Init target system
		if (!Beans.isDesignTime()) {
			// Servo drives
			try {
				// Only whether the call throws matters here; the returned variable is discarded.
				hmiService.getTempVariable(
						"ServoDrives1.sv_ServoDriveCentral.iUsedDrives", 
						null, 
						false);
				bHAS_SERVO_DRIVES = true;
				messageBuffer.append("\r\n  Machine has servo drives");
			} catch (Exception e) {
				messageBuffer.append("\r\n  No servo drives found");
			}
		}
	}

	/**
	 * Method getOptionID
	 * @param deviceName
	 * @return
	 */
	public static int getOptionID(final String deviceName) {

		// Null or empty names return -1 without touching the cache.
		int optionID = BaseMachineEquipment.iNO_OPTION_ID_FOUND;

		if (deviceName != null && !deviceName.equals("")) {

			Object o = tableOptions.get(deviceName);
			if (o == null) {
				int newValue = BaseMachineEquipment.iNO_OPTION_ID_FOUND;
				try {
					newValue = 
						hmiService.getTempVariable(
								new StringBuffer(deviceName).append(sOPTION_ID_VARNAME).toString(), 
								null, 
								false).getIntValue();
				} catch (Exception e) {
					CAT.warn(new StringBuffer("Could not find option ID for ")
							.append(deviceName)
							.append("!").toString());
				}
				optionID = newValue;
				// A failed lookup caches -1 as well, so a device is not queried again for this
				// JVM.
				tableOptions.put(deviceName, new Integer(newValue));
			} else {
				// Get from table
				optionID = ((Integer)o).intValue();
			}
		}
		return optionID;
	}

	/**
	 * Method getMainOptionID
	 * @param deviceName
	 * @return
	 */
	public static int getMainOptionID(final String deviceName) {
		int option = BaseMachineEquipment.getOptionID(deviceName);
		if (option == BaseMachineEquipment.iNO_OPTION_ID_FOUND)
			return 0;
		// Masking happens only after the not-found check, so a missing option gives 0 rather than
		// the low byte of -1.
		option = option & iMASK_ID_MAIN;
		return option;
	}

	/**
	 * Method getSubOptionID
	 * @param deviceName
	 * @return
	 */
	public static int getSubOptionID(final String deviceName) {
		int option = BaseMachineEquipment.getOptionID(deviceName);
		if (option == BaseMachineEquipment.iNO_OPTION_ID_FOUND)
			return 0;
		// Without the guard above, -1 masked with ~0xFF would give -256.
		option = option & iMASK_ID_SUB;
		return option;
	}

	/**
	 * Method hasOption for comparison
	 * @param deviceName
	 * @param machineOption
	 * @return
	 */
	public static boolean hasOption(final DeviceName deviceName, final MachineOptionID machineOption) {
		return hasOption(deviceName.getDeviceName(), machineOption);
	}

	/**
	 * Method hasOption
	 *     has a given option the same value as the part of the given option (if "intermixed" options)
	 * @param deviceName
	 * @param machineOption
	 * @return
	 */
	public static boolean hasOption(final String deviceName, final MachineOptionID machineOption) {
		// get the option and return if its valid
		int option = BaseMachineEquipment.getOptionID(deviceName);
		if (option == BaseMachineEquipment.iNO_OPTION_ID_FOUND)
			return false;

		// Every bit of the requested ID must be set in the device's option word, so option 3
		// matches both HYDRAULIC (1) and ELECTRIC (2); an ID of 0 matches any device whose option
		// was found.
		if ((option & machineOption.getID()) == machineOption.getID())
			return true;
		else
			return false;
	}

	/**
	 * Method hasOption
	 * @param deviceName
	 * @param iOption
	 * @return
	 */
	public static boolean hasOption(final String deviceName, final int iOption) {
		return hasOption(deviceName, new MachineOptionID(iOption));
	}

	/**
	 * Method isDeviceHydraulic
	 * @param deviceName
	 * @return
	 */
	public static boolean isDeviceHydraulic(final DeviceName deviceName) {
		return hasOption(deviceName, BaseMachineEquipment.HYDRAULIC);	
	}

	/**
	 * Method isDeviceHydraulic
	 * @param deviceName
	 * @return
	 */
	public static boolean isDeviceHydraulic(final String deviceName) {
		return hasOption(deviceName, BaseMachineEquipment.HYDRAULIC);	
	}

	/**
	 * Method isDeviceElectric
	 * @param deviceName
	 * @return
	 */
	public static boolean isDeviceElectric(final DeviceName deviceName) {
		return hasOption(deviceName, BaseMachineEquipment.ELECTRIC);	
	}

	/**
	 * Method isDeviceElectric
	 * @param deviceName
	 * @return
	 */
	public static boolean isDeviceElectric(final String deviceName) {
		return hasOption(deviceName, BaseMachineEquipment.ELECTRIC);	
	}

	/**
	 * Method hasServoDrives
	 * @return boolean
	 */
	public static boolean hasServoDrives() {
		return bHAS_SERVO_DRIVES;
	}

	/**
	 * Method hasAnyPump
	 * @return
	 */
	public static boolean hasAnyPump() {
		// Stops at the first device found; each device's result is cached by doesDeviceExist, so
		// repeated calls cost no further queries.
		if(BaseMachineEquipment.doesDeviceExist("Pump1") ||
				BaseMachineEquipment.doesDeviceExist("Pump2") ||
				BaseMachineEquipment.doesDeviceExist("Pump3") ||
				BaseMachineEquipment.doesDeviceExist("Pump4"))
			return true;
		else
			return false;
	}

	/**
	 * Method hasAnyMotor
	 * @return
	 */
	public static boolean hasAnyMotor() {
		if(BaseMachineEquipment.doesDeviceExist("Motor1") ||
				BaseMachineEquipment.doesDeviceExist("Motor2") ||
				BaseMachineEquipment.doesDeviceExist("Motor3") ||
				BaseMachineEquipment.doesDeviceExist("Motor4"))
			return true;
		else
			return false;
	}

	/**
	 * Method hasEasyMold
	 * @return
	 */
	public static final boolean hasEasyMold() {
		return BaseMachineEquipment.bHAS_EASYMOLD;
	}

	/**
	 * Method isODCSystem
	 * @return boolean
	 */
	public static final boolean isODCSystem() {
		return BaseMachineEquipment.bIS_ODCSystem;
	}

	/**
	 * Method hasMachineSequenzer
	 * @return boolean
	 */
	public static final boolean hasMachineSequenzer() {
		// Passes silent=true so a missing variable is not logged; the variable is checked only on
		// ODC systems.
		if(isODCSystem() && doesVariableExist("system.sv_iEditorPropertiesChanged", true)) {
			return true;
		}
		return false;
	}

	/**
	 * Method hasSafetyEditor
	 * @return boolean
	 */
	public static final boolean hasSafetyEditor() {
		return SafetyEditorMask.isAvailable();
	}

	/**
	 * Method isHorizontalPanel
	 * @return boolean
	 */
	public static boolean isHorizontalPanel() {
		return PlastConstants.bPAN_IS_HOR;
	}

	/**
	 * Method isVerticalPanel
	 * @return boolean
	 */
	public static boolean isVerticalPanel() {
		return !PlastConstants.bPAN_IS_HOR;
	}

	/**
	 * Method isCP23xCPU
	 * @return boolean
	 */
	public static boolean isCP23xCPU() {
		if(SystemInfo.getHWType() == 2) {  // Value of CP 23x == 2 in SystemInfo
			return true;
		}
		return false;
	}

	public static boolean doesDeviceExist(final DeviceName deviceName) {
		return doesDeviceExist(deviceName.getDeviceName());
	}

	/**
	 * Method doesDeviceExist
	 * @param deviceName
	 * @return boolean
	 */
	public static boolean doesDeviceExist(final String deviceName) {
		// Starts as the sentinel so that null or empty names report false without being cached.
		Integer comp = compID_NONE;

		if (deviceName != null && !deviceName.equals("")) {
			Integer tableValue = (Integer)tableCompIds.get(deviceName);

			if (tableValue == null) {
				try {
					comp = new Integer(
							hmiService.getTempVariable(
									new StringBuffer(deviceName).append(sDEVICEID_COMPID).toString(), 
									null, 
									false).getIntValue());
				} catch (Exception e) {
					// Use a lower logging level here
					CAT.info(new StringBuffer("Could not find option ID for ")
							.append(deviceName)
							.append("!").toString());
				}
				tableCompIds.put(deviceName, comp);
			}
			else
				// Get from table
				comp = tableValue;
		}
		// Compares Integer values with equals, so the cached sentinel and a fresh compID_NONE
		// compare equal.
		return !comp.equals(compID_NONE);
	}

	/**
	 * Method doesVariableExist
	 * @param variable
	 * @return boolean
	 */
	public static boolean doesVariableExist(final VariableAsString variable) {
		return doesVariableExist(variable.getVariableName(), false);
	}

	/**
	 * Method doesVariableExist
	 * @param variableName
	 * @return boolean
	 */
	public static boolean doesVariableExist(final String variableName) {
		return doesVariableExist(variableName, false);
	}

	/**
	 * Method doesVariableExist
	 * @param variableName
	 * @param silent
	 * @return boolean
	 */
	private static boolean doesVariableExist(final String variableName, final boolean silent) {
		// Unlike the device and option checks, the result is not cached, so the control is queried
		// on each call.
		try {
			hmiService.getTempVariable(variableName, null, false);
			return true;
		} catch (Exception ex) {
			if(!silent)
				CAT.debug("Variable not found!", ex);
			return false;
		}
	}

	/**
	 * Method isVerticalMachine
	 * @return
	 */
	public static boolean isVerticalMachine() {

		HmiVariableService hmi = HmiVariableService.getService();
		KVariable kVar;
		try {
			// Reads a fresh value on each call; any failure is logged at error level and treated
			// as not vertical.
			kVar = hmi.getVariable("system.sv_bVerticalMachine");
			hmi.readValue(kVar);
			if (!kVar.getBooleanValue())
				return false;
			else
				return true;
		} catch (Exception e) {
			CAT.error("isVerticalmachine: ", e);
			return false;
		}
	}

	/**
	 * Method hasSpeedPump
	 * @return
	 */
	public static boolean hasSpeedPump() {
		HmiVariableService hmi = HmiVariableService.getService();
		KVariable kVar;
		int value;
		try {
			// The inner catch separates a missing Pump1 variable, logged at info level, from later
			// read failures, which the outer catch logs at error level.
			try {
				kVar = hmi.getVariable("Pump1" + sOPTION_ID_VARNAME);
			} catch (NetworkException e1) {
				CAT.info("No pump available");
				return false;
			}
			hmi.readValue(kVar);
			value = kVar.getIntValue();
			// The accepted values narrow across the three speed-pump methods: this one accepts
			// 257, 259 or 261, hasSpeedPumpAndOneSlave accepts 259 or 261, and
			// hasSpeedPumpAndTwoSlaves accepts only 261. As a result, the two-slave check implies
			// the one-slave check, which implies this one. These reads bypass the tableOptions
			// cache.
			if(value != 257
					&& value != 259
					&& value != 261) 
				return false;
			else
				return true;
		} catch (Exception e) {
			CAT.error("hasSpeedPump: ", e);
			return false;
		}
	}

	/**
	 * Method hasSpeedPumpAndOneSlave
	 * @return
	 */
	public static boolean hasSpeedPumpAndOneSlave() {
		HmiVariableService hmi = HmiVariableService.getService();
		KVariable kVar;
		int value;
		try {
			kVar = hmi.getVariable("Pump1" + sOPTION_ID_VARNAME);
			hmi.readValue(kVar);
			value = kVar.getIntValue();
			if(value != 259 &&
					value != 261) 
				return false;
			else
				return true;
		} catch (Exception e) {
			CAT.error("hasSpeedPumpAndOneSlave: ", e);
			return false;
		}
	}

	/**
	 * Method hasSpeedPumpAndTwoSlaves
	 * @return
	 */
	public static boolean hasSpeedPumpAndTwoSlaves() {
		HmiVariableService hmi = HmiVariableService.getService();
		KVariable kVar;
		int value;
		try {
			kVar = hmi.getVariable("Pump1" + sOPTION_ID_VARNAME);
			hmi.readValue(kVar);
			value = kVar.getIntValue();
			if (value != 261) 
				return false;
			else
				return true;
		} catch (Exception e) {
			CAT.error("hasSpeedPumpAndTwoSlaves: ", e);
			return false;
		}
	}

	/**
	 * Method isTestVersion
	 * @return boolean
	 * NOT a test version if variable could not be found
	 */
	public static boolean isTestVersion() {
		KCatSInt32Obj finalVersion = null;
		try {
			// A missing item, a failed lookup or an item of another type (a ClassCastException
			// caught here) all leave finalVersion null, which is reported as not a test version.
			finalVersion = (KCatSInt32Obj)(Object)HmiIOService.getService().getIOItem(
					0, "System.isFinalVersion");
		} catch (Exception e) {
			finalVersion = null;
		}
		if(finalVersion == null)
			return false;

		// Any value other than 1 counts as a test version, including 0.
		if(finalVersion.getValue() != 1) { // 0=nothing, 1=true
			return true;
		}
		return false;
	}

	/**
	 * Method isApplPatched
	 * @return
	 */
	public static boolean isApplPatched() {
		// Check "applPatchPath" first
		try {
			KCatBaseObj item = (KCatBaseObj)HmiIOService.getService().getIOItem(
					0, "System.applPatchPath");
			// Any non-null applPatchPath item is enough, whatever its value.
			if (item != null)
				return true;
		} catch (Exception e) {
			// Fall back to "applPatched"
		}

		try {
			KCatBaseObj item = (KCatBaseObj)HmiIOService.getService().getIOItem(
					0, "System.applPatched");
			// The fallback counts only a 32-bit integer item with a value above zero; other item
			// types or a value of zero or less give false.
			if (item != null && (Object)item instanceof KCatSInt32Obj) {
				int applPatchedValue = ((KCatSInt32Obj)(Object)item).getValue();
				if(applPatchedValue > 0)
					return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
}
