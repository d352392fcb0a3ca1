package com.garravan.kemro.kvs.keplast.spc;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.Config;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Singleton holding the SPC-specific configuration: property names and network variables looked up
 * from Config and the HMI variable service, on top of PdGlobalConfig.
 */
public class SpcGlobalConfig extends PdGlobalConfig {
	//	 static Category
	private static Category					CAT;


	private String							spcTotalErrCountVarName;

	// The measured data will be stored in a array of structures. This array also
	// contains
	// the complete settings of the SPC. PDP gets a pointer to this array.
	private String							spcMonSettingsArrayName;
	// During the initialisation phase, information about mean value and sigma will be
	// stored by MMC in a 2. array. PDP will read this array to calculate UCL and LCL
	private String							spcMonDataArrayName;

	/*** This modul monitors some production counter. During the initialising phase
	 *** it counts the measurements before the initialisation. The second counter is
	 *** used to recognise a production break. If a production break occurs then the
	 *** measured values where deleted because all observed FG will be mixed up with a
	 *** new start of the machine.
	 *** SpcPreCntVar: Measurement before initialising phase stops
	 *** SpcPostCntVar: total amount of produced items */
	private KVariable spcPreProductionCounter,
			spcPostProductionCounter;
	/*** the specified VariableGroup(PDP_SpcPreVariable) defines which process data will be
	 *** observed */
	private String							spcPreProfileChangeVarName,
			spcPostProfileChangeVarName;
	// SpcDefectCounterVariable: observed error counter
	private KVariable						spcDefectCounter;
	// this variable is true if the SPC data should be deleted
	private KVariable spcResetMonDataFlag;
	// defines which profile contains all the pre-process values
	private String							spcPreProfileName;
	// profile which contains all the user specified post-process values
	private String							spcPostProfileName;
	// if this variable group is set active then the measurements will start
	// immediately. This group contains all peripherals which should be included
	// by the SPC measurement
	private String							spcPostVarGroupName;

	private KVariable spcProdStartCntVar;

	private int								m_maxColumnWidth;
	/** all log files which are saved on USB/flash/floppy disk use this extension */
	private String							m_logFileExtension;
	/** root directories which may be used to save the file */
	private String							m_pdpSaveRoots;

	/**These constants defines the bit-position of every possible error */
	final private static int				SPC_PRE_CNT_VAR_PROP_MISSING				= 0x0010;
	final private static int				SPC_PRE_CNT_VAR_MISSING						= 0x0020;
	final private static int				SPC_POST_CNT_VAR_PROP_MISSING				= 0x0040;
	final private static int				SPC_POST_CNT_VAR_MISSING					= 0x0080;
	final private static int				SPC_DEFECT_VAR_PROP_MISSING					= 0x0100;
	final private static int				SPC_DEFECT_VAR_MISSING						= 0x0200;
	final private static int				SPC_MON_SETTINGS_ARRAY_PROP_MISSING			= 0x0400;
	final private static int				SPC_MON_SETTINGS_ARRAY_MISSING = 0x0800;
	final private static int				SPC_MON_SETTINGS_ARRAY_TOO_SHORT			= 0x1000;
	final private static int				SPC_MON_DATA_ARRAY_MISSING					= 0x2000;
	final private static int				SPC_PRE_PROF_PROP_MISSING					= 0x4000;
	final private static int				SPC_POST_PROF_PROP_MISSING					= 0x8000;
	/**
	 * The error bits start at 0x0010 and run to 0x10000; the bits below 0x0010 are left free for
	 * whatever super.checkConfiguration() sets, since both are ORed into one result.
	 */
	final private static int				SPC_POST_VARGROUP_PROP_MISSING				= 0x10000;
	final public static int				NR_OF_ERROR_KEYS							= 17;

	/** default field separator */
	public static final String				DEFAULT_DELIMITER = ";";


	/**
	 * Typed as PdGlobalConfig, so getInstance() hands callers the base type and they must cast to
	 * reach the SPC getters.
	 */
	private static PdGlobalConfig m_instance;

	static Class pdGlobalConfigClass;

	/**
	 * The logging category is named after PdGlobalConfig, not this class, so SPC messages go out
	 * under the base configuration's category.
	 */
	static
	{
	    if (pdGlobalConfigClass == null) {
	        try {
		        pdGlobalConfigClass = Class.forName("com.garravan.kemro.kvs.pdp.util.PdGlobalConfig");
		    } catch(ClassNotFoundException e) {
	        	throw new NoClassDefFoundError(e.getMessage());
	        }
	    }
		CAT = Category.getInstance(pdGlobalConfigClass.getName());
	}
	/**
	 * Lazy creation without synchronization: two threads calling this concurrently on first use
	 * can each construct an instance.
	 */
	public static PdGlobalConfig getInstance()
	{
		if (m_instance == null) {
			m_instance = new SpcGlobalConfig();
		}
		return m_instance;
	}

	/**
	 * Only sets up sizes and file settings; the network variables stay null until
	 * checkConfiguration() has run.
	 */
	protected SpcGlobalConfig()
	{
		HmiVariableService service = HmiVariableService.getService();
		
		// maximum number of monitoring variables -> count elements of SpcMonSettingsArray
		try {
			// The number of elements in the settings array sets the default for m_maxVars; any
			// failure, including a missing property, leaves it at 0.
			SvItem[] list = service.getNetworkClient().getBranches(Config
					.getStringProperty("SpcMonSettingsArray"), 1);
			
			// if the array does not contain KSvProcessStructure structures (see kepserver PDP) then the
			// actual number of valid monitoring variables is much smaller.
			super.m_maxVars = list.length;
		}
		catch (Exception e) {
			super.m_maxVars = 0;
		}
		
		// An explicit SpcMaxVars property overrides the count read from the array.
		super.m_maxVars = Config.getIntProperty("SpcMaxVars", super.m_maxVars);
		
		m_maxColumnWidth = Config.getIntProperty("SpcMaxColWidth", 0);

		m_logFileExtension = Config.getStringProperty("PdpLogExtension", ".csv");
		// Normalised to lower case with a leading dot, e.g. "CSV" becomes ".csv"; Locale.ENGLISH
		// keeps the lower-casing independent of the system locale.
		m_logFileExtension = m_logFileExtension.toLowerCase(Locale.ENGLISH);
		if (!m_logFileExtension.startsWith(".")) {
			m_logFileExtension = new StringBuffer(".").append(m_logFileExtension).toString();
		}

		m_pdpSaveRoots = Config.getStringProperty("PdpSaveRoots", null);
	}

	/********************************************************************************
	 * This function checks if all needed properties exist and if the given
	 * Network variables can be used
	 * 
	 * @result : a bit-map containing all errors found
	 */
	public int checkConfiguration()
	{
		// Returns the base bit-map with the SPC error bits ORed in; 0 means no error was found.
		int result = super.checkConfiguration();
		String tmpStr = null;
		HmiVariableService varService = HmiVariableService.getService();

		try {
			// If the property is missing, tmpStr keeps its previous value (null here), and the
			// lookup below then reports a missing variable as well.
			tmpStr = Config.getStringProperty("SpcPreCntVariable");
		}
		catch (MissingResourceException mex) {
			CAT.error("Couldn't find property SpcPreCntVariable", mex);
			result |= SPC_PRE_CNT_VAR_PROP_MISSING;
		}

		try {
			// Both a null return and an exception count as a missing variable, so a missing
			// property usually sets both the PROP_MISSING and MISSING bits.
			spcPreProductionCounter = varService.getVariable(tmpStr);

			if (spcPreProductionCounter == null) {
				CAT.error(new StringBuffer("Couldn't find SpcPreCntVariable ").append(tmpStr)
						.toString());
				result |= SPC_PRE_CNT_VAR_MISSING;
			}
		}
		catch (Exception ex) {
			CAT.error(new StringBuffer("Couldn't find SpcPreCntVariable ").append(tmpStr).toString(), ex);
			result |= SPC_PRE_CNT_VAR_MISSING;
		}

		try {
			tmpStr = Config.getStringProperty("SpcPostCntVariable");
		}
		catch (MissingResourceException mex) {
			CAT.error("Couldn't find property SpcPostCntVariable", mex);
			result |= SPC_POST_CNT_VAR_PROP_MISSING;
		}

		try {
			spcPostProductionCounter = varService.getVariable(tmpStr);

			if (spcPostProductionCounter == null) {
				CAT.error(new StringBuffer("Couldn't find SpcPostCntVariable ").append(tmpStr)
						.toString());
				result |= SPC_POST_CNT_VAR_MISSING;
			}
		}
		catch (Exception ex) {
			CAT.error(new StringBuffer("Couldn't find SpcPostCntVariable ").append(tmpStr).toString(),
					ex);
			result |= SPC_POST_CNT_VAR_MISSING;
		}

		try {
			// This catches any Exception, not only MissingResourceException; on failure tmpStr
			// still holds the SpcPostCntVariable name for the lookup below.
			tmpStr = Config.getStringProperty("SpcDefectCounterVariable");
		}
		catch (Exception ex) {
			result |= SPC_DEFECT_VAR_PROP_MISSING;
			CAT.error("Property SpcDefectCounterVariable not found", ex);
		}

		try {
			spcDefectCounter = varService.getVariable(tmpStr);

			if (spcDefectCounter == null) {
				CAT.error(new StringBuffer("Couldn't find SpcDefectCounterVariable ")
						.append(tmpStr).toString());
				result |= SPC_DEFECT_VAR_MISSING;
			}
		}
		catch (Exception ex) {
			result |= SPC_DEFECT_VAR_MISSING;
			CAT.error(new StringBuffer("Couldn't find SpcDefectCounterVariable ")
					.append(tmpStr).toString(), ex);
		}

		try {
			// The name is stored only when the property exists; otherwise the branch lookup below
			// uses the previous tmpStr.
			tmpStr = Config.getStringProperty("SpcMonSettingsArray");
			spcMonSettingsArrayName = tmpStr;
		}
		catch (MissingResourceException mex) {
			result |= SPC_MON_SETTINGS_ARRAY_PROP_MISSING;
			CAT.error("Property SpcMonSettingsArray not found", mex);
		}

		try {
			SvItem[] list = varService.getNetworkClient().getBranches(tmpStr, 1);
			// An array that is readable but empty counts as too short, while a read failure counts
			// as missing.
			if (list.length <= 0) {
				CAT.error("SpcMonSettingsArray to short ");
				result |= SPC_MON_SETTINGS_ARRAY_TOO_SHORT;
			}
		}
		catch (Exception ex) {
			CAT.error(new StringBuffer("Couldn't read SpcMonSettingsArray: ").append(tmpStr)
					.toString(), ex);
			result |= SPC_MON_SETTINGS_ARRAY_MISSING;
		}

		try {
			tmpStr = Config.getStringProperty("SpcMonDataArray");
			spcMonDataArrayName = tmpStr;
		}
		catch (MissingResourceException mex) {
			CAT.error("Property SpcMonDataArray not found", mex);
			result |= SPC_MON_DATA_ARRAY_MISSING;
		}

		// this property is not needed to get PDP up and running 
		try {
			tmpStr = Config.getStringProperty("SpcResetMonDataVar");
		}
		catch (MissingResourceException mex) {
			CAT.error("Couldn't find property SpcResetMonDataVar", mex);
			tmpStr = null;
		}

		try {
			spcResetMonDataFlag = varService.getVariable(tmpStr);

			if (spcResetMonDataFlag == null) {
				CAT.error(new StringBuffer("Couldn't find SpcResetMonDataVar ")
						.append(tmpStr).toString());
			}
		}
		catch (Exception ex) {
			CAT.error(new StringBuffer("Couldn't find SpcResetMonDataVar ").append(tmpStr)
					.toString(), ex);
		}

		try {
			// this property is not needed to get PDP up and running 
			spcTotalErrCountVarName = Config.getStringProperty("SpcTotalErrCountVar");
		}
		catch (MissingResourceException mex) {
			CAT.error("Property SpcTotalErrCountVar not found", mex);
		}

		try {
			spcPreProfileName = Config.getStringProperty("SpcPreProfileName");
		}
		catch (MissingResourceException mex) {
			CAT.error("Couldn't find property SpcPreProfileName", mex);
			result |= SPC_PRE_PROF_PROP_MISSING;
		}

		try {
			spcPostProfileName = Config.getStringProperty("SpcPostProfileName");
		}
		catch (MissingResourceException mex) {
			CAT.error("Couldn't find property SpcPostProfileName", mex);
			result |= SPC_POST_PROF_PROP_MISSING;
		}

		try {
			spcPostVarGroupName = Config.getStringProperty("SpcPostVarGroup");
		}
		catch (MissingResourceException mex) {
			CAT.error("Couldn't find property SpcPostVarGroup", mex);
			result |= SPC_POST_VARGROUP_PROP_MISSING;
		}

		// The profile-change variables are optional: only a warning is logged and the name stays
		// null.
		try {
			tmpStr = Config.getStringProperty("SpcPreProfileChangeVar");
			spcPreProfileChangeVarName = tmpStr;
		}
		catch (MissingResourceException mex) {
			CAT.warn("Couldn't find property SpcPreProfileChangeVar", mex);
		}

		try {
			tmpStr = Config.getStringProperty("SpcPostProfileChangeVar");
			spcPostProfileChangeVarName = tmpStr;
		}
		catch (MissingResourceException mex) {
			CAT.warn("Couldn't find property SpcPostProfileChangeVar", mex);
		}

		try {
			// property which is only necessary if SPC should be started by a variable and not
			// by an event.
			tmpStr = Config.getStringProperty("PdpProdStartCntVar");
		}
		catch (Exception mex) {
			CAT.warn("Couldn't find property PdpProdStartCntVar", mex);
			// Reset so that a missing property skips the lookup below instead of reusing the
			// previous property's value.
			tmpStr = null;
		}
		try {
			if (tmpStr != null) {
				spcProdStartCntVar = varService.getVariable(tmpStr);
				if (spcProdStartCntVar == null) {
					CAT.error(new StringBuffer("Couldn't find PdpProdStartCntVar ").append(tmpStr)
							.toString());
				}
			}
		}
		catch (Exception ex) {
			CAT.error(new StringBuffer("Couldn't find PdpProdStartCntVar ").append(tmpStr)
					.toString(), ex);
		}

		return result;
	}

	public KVariable getDefectCounter()
	{
		return spcDefectCounter;
	}

	/**
	 * Null-safe: returns null when checkConfiguration() has not found the defect counter.
	 */
	public SvId getDefectCounterId()
	{
		if (spcDefectCounter == null) {
			return null;
		}
		return spcDefectCounter.getId();
	}

	public KVariable getSpcPreProductionCounter()
	{
		return spcPreProductionCounter;
	}

	public KVariable getSpcPostProductionCounter()
	{
		return spcPostProductionCounter;
	}

	public KVariable getSpcResetMonDataFlag()
	{
		return spcResetMonDataFlag;
	}

	public String getSpcMonSettingsArrayName()
	{
		return spcMonSettingsArrayName;
	}

	public String getSpcMonDataArrayName()
	{
		return spcMonDataArrayName;
	}

	public String getSpcTotalErrCountVarName()
	{
		return spcTotalErrCountVarName;
	}

	public String getSpcPreProfileName()
	{
		return spcPreProfileName;
	}

	public String getSpcPostProfileName()
	{
		return spcPostProfileName;
	}

	public String getSpcPreProfileChangeVarName()
	{
		return spcPreProfileChangeVarName;
	}

	public String getSpcPostProfileChangeVarName()
	{
		return spcPostProfileChangeVarName;
	}

	public String getSpcPostVarGroupName()
	{
		return spcPostVarGroupName;
	}

	public KVariable getSpcProdStartCounter()
	{
		return spcProdStartCntVar;
	}

	/** determines the fixed column width for all columns in pixel */
	public int getMaxColumnWidth()
	{
		return m_maxColumnWidth;
	}

	/** if there's a entry than this value will set the fixed with of a specific column in pixel */
	public int getFixColumnWidth(int columnIdx)
	{
		// Reads a per-column property such as "SpcFixWidthCol3"; 0 means no fixed width is set.
		String propName = new StringBuffer("SpcFixWidthCol").append(columnIdx).toString();
		return Config.getIntProperty(propName, 0);
	}

	/** file extension of the log files */
	public String getPdpLogExtension()
	{
		return m_logFileExtension;
	}
	public String getPdpSaveRoots()
	{
		return m_pdpSaveRoots;
	}
}
