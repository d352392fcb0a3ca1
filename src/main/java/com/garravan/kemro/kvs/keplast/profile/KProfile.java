package com.garravan.kemro.kvs.keplast.profile;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvLanguageManager;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.general.util.GlobalTextMan;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.profile.layout.ProfileLayout;
import com.garravan.kemro.kvs.keplast.util.ComponentUtils;
import com.garravan.kemro.kvs.keplast.util.MaskVariableRegisterHelper;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.kemro.kvs.keplast.widgets.KTitledPanel;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.widgets.special.ShadowPanel;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;

import espial.awt.ELabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * @HMI_KeCOMGllT
 */
public class KProfile extends KTitledPanel implements IBaseKProfile, ValueChangedListener, IProfileModeAndTypes, LanguageChangedListener {
	/**
	 * Null while in design mode, so anything that calls hmiService must not run there.
	 */
	protected static HmiVariableService			hmiService								= Beans.isDesignTime() ? null : HmiVariableService.getService();

	private Category							logger									= null;

	private KvPanel								panelLeft 								= new KvPanel();
	private ProfileStageHeader					stageHeader;
	private ProfileView							profileView								= new ProfileView();
	private ProfileGraph						profileGraph							= new ProfileGraph();

	// List of all created profiles
	private static Hashtable					hashtabProfiles							= new Hashtable();

	// Constructor-Values
	/**
	 * @HMI_KeCOMProperty
	 * @HMIP_wait
	 */
	protected String							sProfileName;

	// Variable-Values
	protected String							sMaxPositionVariable;									// Max=Begin
	private String								sActPositionVariable;
	private String								sMaxVelocityVariable;
	private String								sMaxPressureVariable;
	private String								sNOFStagesVariable;
	protected String							sUpperLimitVariable;										// Max=Begin
	protected String							sLowerLimitVariable;										// Min=End
	private String								sOneToLastStageText;										// Text for the one stage before last

	private boolean								bHideLastStage;
	private String								sLastStageText;
	private String								sLastVelocityVariable;
	private String								sLastPressureVariable;

	private String								sVariableIsReachedLeft;
	private String								sVariableIsReachedRight;

	// Profile-Properties
	/**
	 * @HMI_KeCOMProperty
	 * @HMIP_wait
	 * @HMIP_prefVal Last position
	 */
	protected int								iProfileMode							= 0;
	/**
	 * @HMI_KeCOMProperty
	 * @HMIP_wait
	 */
	protected int								iProfileType							= 0;
	protected int								iTableType								= 0;									// Mode (0..2) of the profile table
	/**
	 * @HMI_KeCOMProperty
	 * @HMIP_wait
	 */
	protected int								iMaxDisplayedStages						= -1;
	protected int								iNumberOfStages;											// Number of profile stages
	private boolean								bVisibleLastPosition					= true;								// Show position of the last stage
	private boolean								bVisibleLastPressure					= false;								// Show pressure of the last stage
	private boolean								bVisibleLastVelocity					= false;								// Show velocity of the last stage
	private boolean								bVisibleOneToLastPressure				= false;
	protected boolean							bUsePositionPlaus						= true;
	private boolean								bUseSimplifyTable						= true;								// Hide pressure and velocity columns that are not set visible
	private boolean								bVisiblePressure;													// Show pressure (when not visible -> the pressure of stage 1 will be delegated as pressure of all stages)
	private boolean								bVisibleVelocity;													// Show velocity
	private boolean								bShowCalculatedProfile					= IProfileConstants.bSHOW_CALCULATED_PROFILE;
	private boolean								bShowCustomMarkColumn					= false;
	private boolean								bRecreateHeader							= false;
	protected boolean							bIsBackPressureProf						= false;
	protected boolean							bIsTimeProfile							= false;
	private boolean								bProfileReverted							= false;								// Is the profile reversed?
	private boolean								bScaleToMaxPos							= true;								// Scale position to maximum position or graph variable

	// Profile-Property-Variables
	private double								dMaxPosition							= 0;								// Maximum position of the profile
	private double								dMinPosition							= 0;								// Minimum position of the profile
	private double								dMaxVelocity;														// Maximum velocity of the profile
	private double								dMaxPressure;														// Maximum pressure of the profile
	private double								dMaxPositionScale						= 0;								// Maximum position for scaling the graphic

	// HmiVariable-Values
	private KBoolean							kvarSimplifyProfileTable;

	private KVariable							kVarNumberOfStages;
	private KVariable							kVarActPosition;
	private KVariable							kVarMaxPosition;
	private KVariable							kVarMaxVelocity;
	private KVariable							kVarMaxPressure;
	private KVariable							kvarPositionPoint1Plaus;										// Plausibility: Value of position point 1 - limits
	private KVariable							kVarVelocityPoint1Plaus;										// Plausibility: Value of velocity point 1 - limits
	private KVariable							kVarPressurePoint1Plaus;										// Plausibility: Value of pressure point 1 - limits
	private KNumber								kVarProtectStagePressPlaus;										// Protect Stage Limit
	private KVariable							kVarPositionMaxScale;											// Position for scaling the Graph
	private KVariable							kvarDelegatePressure;
	private KVariable							kvarDelegateVelocity;

	private String								sVariableNameActStage					= null;

	private KBox								boxStagesTable							= new KBox();
	private KNumFieldText						numfieldStages							= null;
	private Vector								aCustomStagesTop;
	private Vector								aCustomStagesBottom;
	private ProfileStage[]						aProfileStages;

	// TimeProfile variables
	protected double[]							aTimePositionsRel;
	protected double[]							aTimePositionsAbs;

	private int									mMotionProtectStage						= 0;

	public final static int						MOTIONPROTECTSTAGE_LAST					= 0;

	private ProfileGraphData					profileGraphData						= new ProfileGraphData(this);
	private ProfileGraphDataCalc				profileGraphDataCalcPressure				= null;
	private ProfileGraphDataCalc				profileGraphDataCalcVelocity				= null;

	private static IProfileTextFactory			DEFAULT_PROFILE_TEXTFACTORY = new IProfileTextFactory () {
		public String getStageLabel (int iStage, int iStageCount, Locale locale) {
			if (iStage == iStageCount) {
				return GlobalTextMan.getText ("lEndProfile", locale);
			}
			return Integer.toString (iStage);
		}
	};

	private IProfileTextFactory					iProfileTextFactory 					= null;

	/**
	 * @HMI_KeCOMCreateCall
	 */
	public static KProfile getInstance(String sProfileName) {
		// One instance per profile name. A second call with the same name returns the existing
		// instance and ignores the visibility arguments.
		KProfile profile = (KProfile)hashtabProfiles.get(sProfileName);
		if( profile == null ) {
			profile = new KProfile(sProfileName, true, true);
			hashtabProfiles.put(sProfileName, profile);
		}
		return profile;
	}

	/**
	 * @HMI_KeCOMCreateCall
	 */
	public static KProfile getInstance(String sProfileName, boolean bVisiblePressure, boolean bVisibleVelocity) {
		KProfile profile = (KProfile)hashtabProfiles.get(sProfileName);
		if( profile == null ) {
			profile = new KProfile(sProfileName, bVisiblePressure, bVisibleVelocity);
			hashtabProfiles.put(sProfileName, profile);
		}
		return profile;
	}

	/**
	 * Returns null, not an empty array, when no profile has been created.
	 */
	public static KProfile[] getInstances() {
		KProfile[] instances = null;
		if( hashtabProfiles.size() > 0 ) {
			instances = new KProfile[hashtabProfiles.size()];
			int index = 0;
			for(Enumeration profiles = hashtabProfiles.elements();profiles.hasMoreElements();) {
				instances[index++] = (KProfile)profiles.nextElement();
			}
			return instances;
		}
		return instances;
	}

	/**
	 * Constructor for single-control creation
	 * @param sProfileName
	 * @param bVisPressure
	 * @param bVisVelocity
	 */
	private KProfile(String sProfileName, boolean bVisPressure, boolean bVisVelocity) {
		this.sProfileName = sProfileName;
		this.bVisiblePressure = bVisPressure;
		this.bVisibleVelocity = bVisVelocity;
	}

	private void jbInit() {
		registerVariables();

		// Ask for the calculated profile
		if (isShowingCalulatedProfile ()) {
			try {
				KVariable kvar = hmiService.getVariable(sProfileName + ".pCalculatedProfile");
				String variableName = null;
				if (kvar != null) {
					try {
						hmiService.readValue(kvar);
						variableName = kvar.getStringValue();
					} catch (Exception e) {
						variableName = null;
					}
				}
				// Both calculated-profile data sets are created together, or neither is, so the
				// getters below return null as a pair.
				if (variableName != null) {
					profileGraphDataCalcPressure = new ProfileGraphDataCalc(this);
					profileGraphDataCalcVelocity = new ProfileGraphDataCalc(this);
					profileGraphDataCalcPressure.setProfileVariable(variableName+".PressureProfile");
					profileGraphDataCalcVelocity.setProfileVariable(variableName+".VelocityProfile");
				}
			} catch (Exception ex) {
				// Any lookup failure turns off the calculated profile for good; the set stages are
				// drawn instead.
				getLogger().warn("Could not find structure element \".pCalcedProfile\". Profile will show set profile stages instead of calculated.", ex);
				// Disable calculated profile
				setShowCalculatedProfile(false);
			}
		}

		profileGraphData.setProfileVariable(sProfileName);
		profileGraph.setProfile(this);
		profileView.addProfileGraph(profileGraph);
		profileView.setProfile(this);
		// The reference stage is set only if a previous stage count has already created stages.
		// Otherwise createStages sets it later.
		if (aProfileStages != null && aProfileStages.length > 0) {
			profileView.setReferenceStage(aProfileStages[0]);
		}

		panelLeft.add(boxStagesTable, BorderLayout.NORTH);

		KvFrame.getInstance().getLanguageManager().addLanguageChangedListener(this);
	}

	public KvPanel getPanelTable() {
		return panelLeft;
	}

	public ProfileView getPanelView() {
		return profileView;
	}

	public ProfileGraph getProfileGraph() {
		return profileGraph;
	}

	public ProfileGraphData getProfileGraphData() {
		return profileGraphData;
	}

	/**
	 * Can be null, if no calculated profile
	 */
	public ProfileGraphDataCalc getProfileGraphDataCalcPressure() {
		return profileGraphDataCalcPressure;
	}

	/**
	 * Can be null, if no calculated profile
	 */
	public ProfileGraphDataCalc getProfileGraphDataCalcVelocity() {
		return profileGraphDataCalcVelocity;
	}

	/**
	 * Has no effect.
	 *
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_overloaded .KvPanel.panelRight.Socket SocketRight
	 */
	public void setPanelRight(KvPanel panelRight) {}

	/**
	 * Has no effect.
	 *
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_overloaded .KvPanel.panelLeft.Socket SocketLeft
	 */
	public void setPanelLeft(KvPanel panelLeft) {
	}

	/**
	 * Invoked from Mask
	 */
	public boolean enableProfile() {
		// Variables must resolve before jbInit registers them. On failure nothing is registered
		// and no listener is added.
		boolean bState = initVariables();
		if( bState == false ) {
			getLogger().error("Could not create profile");
			return false;
		}
		jbInit();
		return true;
	}

	public void refreshProfile () {
		// Make profile stage rebuilded after changing one stage property or other profile param
		kVarNumberOfStages.fireValueChanged();
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_wait
	 * @HMIP_prefVal Profile
	 */
	public void setProfileTitle(String sTitle) {
		this.setTextBorder(sTitle);
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_prefVal For all
	 * @HMIP_target:Resource
	 */
	public void setTextOneToLastStage(String sText) {
		// Text for the one stage before last
		sOneToLastStageText = sText;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_wait
	 * @HMIP_prefVal For all
	 * @HMIP_target:Resource
	 */
	public void setTextLastStage(String sText) {
		// Text for the last stage
		sLastStageText = sText;
	}

	/**
	 * This method sets your own text factory.
	 * It generates the text for the profile stages.
	 *
	 * @param iProfileTextFactory 		Your own implementation for generating your text.
	 *
	 */
	public void setProfileTextFactory (IProfileTextFactory iProfileTextFactory) {
		// The same factory is ignored. Setting null always goes through and reverts to the default
		// factory.
		if (this.iProfileTextFactory != null && this.iProfileTextFactory.equals (iProfileTextFactory)) {
			// identical objects are no change
			return;
		}

		this.iProfileTextFactory = iProfileTextFactory;
		changeLanguage (KvLanguageManager.sharedInstance ().getLanguage ().getLocale ());

		Container parent = getParent ();
		if (parent != null && parent.isShowing ()) {
			parent.repaint ();
		}
	}

	// Profile-Variables

	/**
	 * Max=Begin
	 *
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_notWait
	 * @HMIP_prefVal system.sv_bUpperLimitReached1_1
	 * @hidden
	 */
	public void setVariableUpperLimit(String sVariable) {
		// Reached Upper Limit
		sUpperLimitVariable = sVariable;
	}

	public String getVariableUpperLimit() {
		return sUpperLimitVariable;
	}

	/**
	 * Min=End
	 *
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_notWait
	 * @HMIP_prefVal system.sv_bLowerLimitReached1_1
	 * @hidden
	 */
	public void setVariableLowerLimit(String sVariable) {
		// Reached Lower Limit
		sLowerLimitVariable = sVariable;
	}

	public String getVariableLowerLimit() {
		return sLowerLimitVariable;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_wait
	 * @HMIP_prefVal <Profile>.iNoOfPoints
	 * @HMIP_helpText Please specify variable for number of profile stages
	 */
	public void setVariableNOFStages(String sVariable) {
		// NumberOf-FieldVariable
		sNOFStagesVariable = sVariable;
		getSetStagesField ().setVariable (sNOFStagesVariable);
	}

	public String getVariableNOFStages() {
		return sNOFStagesVariable;
	}

	public KNumFieldText getSetStagesField () {
		// Created on first use. Every call rebinds the field to the current stage-count variable
		// name.
		if (numfieldStages == null) {
			numfieldStages = createStagesField();
		}
		numfieldStages.setVariable (sNOFStagesVariable);
		return numfieldStages;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_wait
	 * @HMIP_prefVal Actual position
	 * @HMIP_helpText Please specify actual position
	 * @hidden
	 */
	public boolean setVariableActPosition(String sVariable) {
		// Actual position
		this.sActPositionVariable = sVariable;
		return true;
	}

	public KVariable getVariableActPosition() {
		return kVarActPosition;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_wait
	 * @HMIP_prefVal <Profile>.Profile.Points[1].rRotation
	 * @HMIP_helpText Please specify variable for maximum velocity
	 * @HMIP_target:Resource
	 */
	public void setVariableMaxVelocity(String sVariable) {
		// Maximum velocity
		sMaxVelocityVariable = sVariable;
	}

	public String getVariableMaxVelocity() {
		return sMaxVelocityVariable;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_wait
	 * @HMIP_prefVal <Profile>.Profile.Points[1].rPressure
	 * @HMIP_helpText Please specify variable for maximum pressure
	 * @HMIP_target:Resource
	 */
	public void setVariableMaxPressure(String sVariable) {
		// Maximum pressure
		sMaxPressureVariable = sVariable;
	}

	public String getVariableMaxPressure() {
		return sMaxPressureVariable;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_notWait
	 * @HMIP_prefVal <Profile>.Profile.Points[1].rStartPos
	 * @HMIP_helpText Please specify variable for maximum position
	 * @HMIP_target:Resource
	 */
	public void setVariableMaxPosition(String sVariable) {
		// Max position (for scaling the profile screen output).
		sMaxPositionVariable = sVariable;
	}

	public String getVariableMaxPosition() {
		return sMaxPositionVariable;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_bool
	 * @HMIP_notWait
	 * @HMIP_prefVal true
	 * @HMIP_helpText Using plausibility-limits for setting maximum position
	 */
	public void setUsePositionPlaus(boolean bUse) {
		bUsePositionPlaus = bUse;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_wait
	 * @HMIP_prefVal 20
	 * @HMIP_helpText Please specify number of stages to display
	 */
	public void setMaxDisplayedStages(int iStages) {
		iMaxDisplayedStages = iStages;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_bool
	 * @HMIP_wait
	 * @HMIP_prefVal true
	 * @HMIP_helpText Display position of last stage
	 */
	public void setVisibleLastPosition(boolean bVisible) {
		bVisibleLastPosition = bVisible;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_bool
	 * @HMIP_wait
	 * @HMIP_prefVal false
	 * @HMIP_helpText Display pressure of last stage
	 */
	public void setVisibleLastPressure(boolean bVisible) {
		bVisibleLastPressure = bVisible;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_wait
	 * @HMIP_bool
	 * @HMIP_prefVal false
	 * @HMIP_helpText Display velocity of last stage
	 */
	public void setVisibleLastVelocity(boolean bVisible) {
		bVisibleLastVelocity = bVisible;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_wait
	 * @HMIP_bool
	 * @HMIP_prefVal false
	 * @HMIP_helpText Display pressure of the One-to-last stage
	 */
	public void setVisibleOneToLastPressure(boolean bVisible) {
		bVisibleOneToLastPressure = bVisible;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_wait
	 * @HMIP_prefVal Stage controlled
	 * @HMIP_helpText Please specify the profile type
	 */
	public boolean setProfileType(int iType) {
		if (iType >= 0 && iType < 2) {
			iProfileType = iType;
			return true;
		}
		getLogger().warn("Invalid profile type ("+iType+") set");
		return false;
	}

	public int getProfileType() {
		return iProfileType;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_wait
	 * @HMIP_prefVal Last position
	 * @HMIP_helpText Please specify the profile mode
	 */
	public boolean setProfileMode(int iMode) {
		if (iMode >= 0 && iMode < 4) {
			iProfileMode = iMode;
			return true;
		}
		getLogger().warn("Invalid profile mode ("+iMode+") set");
		return false;
	}

	public int getProfileMode() {
		return iProfileMode;
	}

	// Custom-Stages

	/**
	 * Invoked from Mask
	 */
	public void clearAllStagesBottom() {
		// Remove all stages which are added by the method "addStageBottom"
		if (aCustomStagesBottom != null) {
			int iSize = aCustomStagesBottom.size();
			for (int i=0; i<iSize; i++) {
				ProfileStageCustom psc = (ProfileStageCustom)aCustomStagesBottom.elementAt(i);
				psc.freeResources();
			}
			aCustomStagesBottom.removeAllElements();
		}
	}

	/**
	 * Invoked from Mask
	 */
	public void addStageBottom(String sTitleBundle, String sTitleKey, String sStageActiveVariable, String sPressureVariable, String sVelocityVariable, String sLimitSwitchMark) {
		addStageBottom(sTitleBundle, sTitleKey, sStageActiveVariable, sLimitSwitchMark, sPressureVariable, sVelocityVariable, null, true, true, false, true);
	}

	/**
	 * Invoked from Mask
	 */
	public void addStageBottom(String sTitleBundle, String sTitleKey, String sStageActiveVariable, String sLimitSwitchMark, String sPressureVariable, String sVelocityVariable, String sPositionVariable, boolean bEnablePressure, boolean bEnableVelocity, boolean bEnablePosition, boolean bShowLimitSwitchAtPosition) {
		// Create additional profile-stage (for inches or separator), in the bottom table-area
		if (aCustomStagesBottom == null) {
			aCustomStagesBottom = new Vector();
		}
		ProfileStageCustom aCustomStage = new ProfileStageCustom(sTitleBundle, sTitleKey, sStageActiveVariable, sLimitSwitchMark,
				sPressureVariable, sVelocityVariable, sPositionVariable, bEnablePressure, bEnableVelocity, bEnablePosition, bShowLimitSwitchAtPosition);
		aCustomStagesBottom.addElement(aCustomStage);
	}

	/**
	 * Invoked from Mask
	 */
	public void clearAllStagesTop() {
		// Remove all stages which are added by the method <addStageTop>
		if (aCustomStagesTop != null) {
			int iSize = aCustomStagesTop.size();
			for (int i=0; i<iSize; i++) {
				ProfileStageCustom psc = (ProfileStageCustom)aCustomStagesTop.elementAt(i);
				psc.freeResources();
			}
			aCustomStagesTop.removeAllElements();
		}
	}

	/**
	 * Invoked from Mask
	 */
	public void addStageTop(String sTitleBundle, String sTitleKey, String sStageActiveVariable, String sPressureVariable, String sVelocityVariable, String sLimitSwitchMark) {
		addStageTop(sTitleBundle, sTitleKey, sStageActiveVariable, sLimitSwitchMark, sPressureVariable, sVelocityVariable, null, true, true, false, true);
	}

	/**
	 * Invoked from Mask
	 */
	public void addStageTop(String sTitleBundle, String sTitleKey, String sStageActiveVariable, String sLimitSwitchMark, String sPressureVariable, String sVelocityVariable, String sPositionVariable, boolean bEnablePressure, boolean bEnableVelocity, boolean bEnablePosition, boolean bShowLimitSwitchAtPosition) {
		// Add additional profile-stage (for inches or separator), in the top table-area
		if (aCustomStagesTop == null) {
			aCustomStagesTop = new Vector();
		}
		ProfileStageCustom aCustomStage = new ProfileStageCustom(sTitleBundle, sTitleKey, sStageActiveVariable, sLimitSwitchMark,
				sPressureVariable, sVelocityVariable, sPositionVariable, bEnablePressure, bEnableVelocity, bEnablePosition, bShowLimitSwitchAtPosition);
		aCustomStagesTop.addElement(aCustomStage);
	}

	// ----- Layout of the profile -----

	private boolean initVariables() {

		try {
			kvarSimplifyProfileTable = (KBoolean)hmiService.getVariable("system.sv_bSimplifyProfileVis");
			bUseSimplifyTable = kvarSimplifyProfileTable.getBooleanValue();
		} catch (Exception ex) {
		}

		try {
			// Only whether this variable exists matters. An exception leaves bIsBackPressureProf
			// false.
			if (hmiService.getVariable(sProfileName + ".Profile.Points[1" + "].rBackPressure") != null) {
				bIsBackPressureProf = true;
			}
		} catch (Exception ex) {
		}

		// Profile type 1 is the time profile
		if (1 != iProfileType) {
			// Max-position-variable set ?
			boolean bMaxPositionSet = (sMaxPositionVariable != null && !sMaxPositionVariable.equals(""));

			// With no max-position variable, the plausibility of the first point's start position
			// is required, and its absence fails the whole profile.
			if (!bMaxPositionSet) {
				// Expect that a structure does exist (in profile without moving stages)
				// - There should be a variable with the max. position-plausibility.
				try {
					kvarPositionPoint1Plaus = hmiService.getVariable(sProfileName + ".Profile.Points[1" + "].rStartPos");
				} catch (Exception ex) {
					getLogger().error(ex.getMessage(), ex);
				}

				// Error - no structure on the PLC
				if (kvarPositionPoint1Plaus == null) {
					getLogger().error("No default variable for max position found");
					return false;
				}
			}
			else {
				// Max position is set
				try {
					kVarMaxPosition = hmiService.getVariable(sMaxPositionVariable);
				} catch (Exception ex) {
					KvMessageDialog.showInfoMessage(ex.getLocalizedMessage(), getClass().getName(), false, null);
					getLogger().error(ex.getMessage(), ex);
				}
			}
		}
		else {
			// Time profile
			bIsTimeProfile = true;
		}

		// The actual position variable is required. Without it, none of the following setup runs
		// and the method reports failure.
		if (sActPositionVariable != null && !sActPositionVariable.equals("")) {
			// Actual Position is set
			try {
				kVarActPosition = hmiService.getVariable(sActPositionVariable);
			} catch (Exception ex) {
				getLogger().error(ex.getMessage(), ex);
			}

			boolean bMaxVelocitySet = (sMaxVelocityVariable != null && !sMaxVelocityVariable.equals(""));

			if (!bMaxVelocitySet) {
				// Expect that a structure does exist : There should be a variable for the max. velocity-plausibility.
				try {
					kVarVelocityPoint1Plaus = hmiService.getVariable(sProfileName + ".Profile.Points[1" + (bIsBackPressureProf ? "].rRotation" : "].rVelocity"));
				} catch (Exception ex) {
					getLogger().error(ex.getMessage(), ex);
				}

				// Error: no structure on the PLC
				if (kVarVelocityPoint1Plaus == null) {
					getLogger().info("Set default variable for max velocity (" + IProfileConstants.sMAX_SYSTEM_VELOCITY + ")");
					// Now, we have an velocity-variable to display the value
					sMaxVelocityVariable = IProfileConstants.sMAX_SYSTEM_VELOCITY;
				}
			}

			// The fixed maximum variable is read only when one is configured, or when the
			// plausibility fallback failed and the system default name was set above.
			if (bMaxVelocitySet || (kVarVelocityPoint1Plaus == null)) {
				// Max. velocity is set or we have NO limit value
				try {
					kVarMaxVelocity = hmiService.getVariable(sMaxVelocityVariable);
				} catch (Exception ex) {
					KvMessageDialog.showInfoMessage(ex.getLocalizedMessage(), getClass().getName(), false, null);
					getLogger().error(ex.getMessage(), ex);
				}
			}

			boolean bMaxPressureSet = (sMaxPressureVariable != null && !sMaxPressureVariable.equals(""));

			if (!bMaxPressureSet) {
				// Expect that a structure does exist : There should be a variable for the maximum pressure-plausibility
				try {
					kVarPressurePoint1Plaus = hmiService.getVariable(sProfileName + ".Profile.Points[1" + (bIsBackPressureProf ? "].rBackPressure" : "].rPressure"));
				} catch (Exception ex) {
					getLogger().error(ex.getMessage(), ex);
				}

				// Error: no structure on the PLC
				if (kVarPressurePoint1Plaus == null) {
					getLogger().info("Set default variable for max pressure (" + IProfileConstants.sMAX_SYSTEM_PRESSURE + ")");
					// We have a pressure-variable to display the value
					sMaxPressureVariable = IProfileConstants.sMAX_SYSTEM_PRESSURE;
				}
			}

			// Same rule as for velocity. The plausibility variable and a fixed maximum are only
			// both used when a maximum was configured explicitly.
			if (bMaxPressureSet || (kVarPressurePoint1Plaus == null)) {
				// Max-Pressure is set or we have NO Limit variable
				try {
					kVarMaxPressure = hmiService.getVariable(sMaxPressureVariable);
				} catch (Exception ex) {
					KvMessageDialog.showInfoMessage(ex.getLocalizedMessage(), getClass().getName(), false, null);
					getLogger().error(ex.getMessage(), ex);
				}
			}

			// NOF-Stages variable set ?
			if (sNOFStagesVariable == null || sNOFStagesVariable.equals("")) {
				// No, get a PLC-variable for the numbers of stages
				this.sNOFStagesVariable = sProfileName + ".Profile.iNoOfPoints";
			}

			try {
				setVariableRight(sNOFStagesVariable);
				setVariableNOFStages (sNOFStagesVariable);
				kVarNumberOfStages = hmiService.getVariable(sNOFStagesVariable);
			} catch (Exception ex) {
				KvMessageDialog.showInfoMessage(ex.getLocalizedMessage(), getClass().getName(), false, null);
				getLogger().error(ex.getMessage(), ex);
			}

			// Only when iMaxDisplayedStages is negativ.
			if (iMaxDisplayedStages < 0) {
				try {
					Number[][] limits = hmiService.getPlaus(kVarNumberOfStages).getLimit();
					iMaxDisplayedStages = limits[0][1].intValue();
				}
				catch (Exception ex) {
					ex.printStackTrace(System.err);
				}
				if (iMaxDisplayedStages <= 0) {
					iMaxDisplayedStages = 6;
				}
			}

			// Lower limit is not set, but the upper variable !?
			if ((sLowerLimitVariable == null || sLowerLimitVariable.equals("")) && sUpperLimitVariable != null) {
				// This compares but does not assign, so sUpperLimitVariable is left unchanged.
				sUpperLimitVariable.equals("");
			}

			try {
				// The act-stage variable holds another variable's name. A missing variable leaves
				// sVariableNameActStage null.
				KVariable temp = hmiService.getVariable(sProfileName + ".piActStage");
				if (temp != null) {
					hmiService.readValue(temp);
					sVariableNameActStage = temp.getStringValue();
				}
			} catch (Exception ex) {
				// Variable does NOT exist.
			}

			return true;
		}

		getLogger().error("Variable for aktual position not set");
		return false;
	}

	private void createStages() {
		// Type 1 builds time position arrays with one more slot than there are stages, forces mode
		// 0 and uses table type 2. Modes 0 and 2 use table type 0, and every other mode uses type
		// 1.
		if (iProfileType == 1) {
			// Time profile
			aTimePositionsRel = new double[iNumberOfStages+1];
			aTimePositionsAbs = new double[iNumberOfStages+1];

			setProfileMode(0);
			iTableType = 2; // Special profile mode
		}
		else if (iProfileMode == 0 || iProfileMode == 2) {
			iTableType = 0;
		}
		else {
			iTableType = 1;
		}

		// Frees the old stages and delegate listeners, and empties the table box, before the
		// arrays are rebuilt. Without this, old components and listeners would stay attached on
		// every change of the stage count.
		freeResources();
		aProfileStages = null;

		if (aProfileStages == null) {
			aProfileStages = new ProfileStage[iNumberOfStages];
		}

		if (boxStagesTable == null) {
			boxStagesTable = new KBox();
		}

		// The header is rebuilt only when none exists or the custom mark column was toggled.
		// setShowCustomMarkColumn sets bRecreateHeader for this.
		if (stageHeader == null || bRecreateHeader) {
			stageHeader = new ProfileStageHeader(this);
			bRecreateHeader = false;
		}

		boxStagesTable.add (stageHeader);

		// Register the components (buttons, dropdowns) in the mask
		MaskVariableRegisterHelper helper = new MaskVariableRegisterHelper(this);
		helper.beginRegisterToMask();

		KvPanel panelTable = null;
		KvPanel panelLabel = null;
		KvPanel panelPressure = null;
		KvPanel panelVelocity = null;
		KvPanel panelPosition = null;
		KvPanel panelMark = null;
		KvPanel panelMarkCustom = null;

		panelTable = new KvPanel(getNewTableLayout());
		panelLabel = new KvPanel(new KvsGridLayout(0,1));

		if (isPressureVisible()) {
			panelPressure = new KvPanel(new KvsGridLayout(0,1));
		}
		else {
			panelPressure = new ShadowPanel (new KvsGridLayout(0,1));
			panelPressure.setBackground (IProfileColors.COL_BG_TABLE_PRESSURE);
		}
		if (isVelocityVisible()) {
			panelVelocity = new KvPanel(new KvsGridLayout(0,1));
		}
		else {
			panelVelocity = new ShadowPanel (new KvsGridLayout(0,1));
			panelVelocity.setBackground (IProfileColors.COL_BG_TABLE_VELOCITY);
		}

		panelPosition = new KvPanel(new KvsGridLayout(0,1));
		panelMark = new KvPanel(new KvsGridLayout(0,1));
		panelMarkCustom = new KvPanel(new KvsGridLayout(0,1));

		int i = 0;

		// With exactly one stage, that stage is the last one, so its position field follows
		// bVisibleLastPosition.
		boolean showFirstPosition = ( iNumberOfStages != 1 || bVisibleLastPosition );
		if (aProfileStages.length > 0) {
			aProfileStages[i] = new ProfileStage(this, i, true, true, showFirstPosition);
		}

		int middleEnd = iNumberOfStages - 1;

		// Index 0 is filled before the loop, so i starts at 1. The loop stops before middleEnd, so
		// index middleEnd is left for the last-stage constructor below. With 1 or 2 stages the
		// loop body never runs.
		for (i++ ; i < middleEnd; i++) {
			// Only the stage just before the last one (index iNumberOfStages - 2) can show
			// pressure through bVisibleOneToLastPressure. This check is only reached when there
			// are at least 3 stages.
			if (i == middleEnd - 1) {
				aProfileStages[i] = new ProfileStage(this, i, bVisibleOneToLastPressure || isPressureVisible(), isVelocityVisible(), true);
			}
			else {
				aProfileStages[i] = new ProfileStage(this, i, isPressureVisible(), isVelocityVisible(), true);
			}
		}

		// Create the last stage
		if (aProfileStages.length > 1) {
			aProfileStages[i] = new ProfileStage(this, i, bVisibleLastPressure || isPressureVisible(), bVisibleLastVelocity || isVelocityVisible(), bVisibleLastPosition, sLastVelocityVariable, sLastPressureVariable);
		}

		// When the pressure column is hidden, stage 0's pressure is watched, and every change is
		// copied to all other stages by delegatePressure. With zero stages nothing is watched.
		if (!isPressureVisible() && aProfileStages.length > 0) {
			kvarDelegatePressure = aProfileStages[0].kVarPressure;
			try {
				HmiVariableService.registerVariable (kvarDelegatePressure, null, this, KNumber.class);
			} catch (VartypeException vex) {
			}
		}
		if (!isVelocityVisible() && aProfileStages.length > 0) {
			kvarDelegateVelocity = aProfileStages[0].kVarVelocity;
			try {
				HmiVariableService.registerVariable (kvarDelegateVelocity, null, this, KNumber.class);
			} catch (VartypeException vex) {
			}
		}

		if (aCustomStagesTop != null) {
			for (int j = 0; j < aCustomStagesTop.size(); j++) {
				ProfileStageCustom psc = (ProfileStageCustom)aCustomStagesTop.elementAt(j);

				panelLabel.add(psc.getComponentLabel());
				panelPressure.add(psc.getComponentPressure());
				panelVelocity.add(psc.getComponentVelocity());
				panelPosition.add(psc.getComponentPosition());
				panelMark.add(psc.getComponentMark());
				panelMarkCustom.add(psc.getComponentMarkCustom());
			}
		}

		// bHideLastStage only hides the last stage's row in the table. The stage object is still
		// created and receives plausibility and language updates.
		int iNumberOfStagesToShow = bHideLastStage ? iNumberOfStages - 1 : iNumberOfStages;
		for (int j = 0; j < iNumberOfStagesToShow; j++) {
			panelLabel.add(aProfileStages[j].getComponentLabel());
			panelPressure.add(aProfileStages[j].getComponentPressure());
			panelVelocity.add(aProfileStages[j].getComponentVelocity());
			panelPosition.add(aProfileStages[j].getComponentPosition());
			panelMark.add(aProfileStages[j].getComponentMark());
			panelMarkCustom.add (new ELabel ());

			// The clip is set only once, when the first row is added. It keeps the shaded area
			// from covering the first field-height row, which is the row of stage 0 that still
			// takes input.
			if (j == 0) {
				// Set the clip area to only show the part of the shadow where there is nothing.
				if (panelPressure instanceof ShadowPanel) {
					((ShadowPanel) panelPressure).setClipInsets (IPlastConstants.iDEF_FIELD_HEIGHT - 1, 0, 0, 0);
				}
				if (panelVelocity instanceof ShadowPanel) {
					((ShadowPanel) panelVelocity).setClipInsets (IPlastConstants.iDEF_FIELD_HEIGHT - 1, 0, 0, 0);
				}
			}
		}

		if (aCustomStagesBottom != null) {
			for (int j = 0; j < aCustomStagesBottom.size(); j++) {
				ProfileStageCustom psc = (ProfileStageCustom)aCustomStagesBottom.elementAt(j);

				panelLabel.add(psc.getComponentLabel());
				panelPressure.add(psc.getComponentPressure());
				panelVelocity.add(psc.getComponentVelocity());
				panelPosition.add(psc.getComponentPosition());
				panelMark.add(psc.getComponentMark());
				panelMarkCustom.add(psc.getComponentMarkCustom());
			}
		}

		boxStagesTable.add (panelTable);
		panelTable.add(panelLabel);
		panelTable.add(panelMark);

		if (bShowCustomMarkColumn) {
			panelTable.add(panelMarkCustom);
		}

		panelTable.add(panelPressure);
		panelTable.add(panelVelocity);
		panelTable.add(panelPosition);

		helper.endRegisterToMask();

		// Update the reference stage
		if (profileView != null && aProfileStages.length > 0) {
			profileView.setReferenceStage(aProfileStages[0]);
		}

		// Captions are applied after the stages exist, because changeLanguage labels
		// aProfileStages. Done earlier, it would label the old stages.
		changeLanguage(LanguageManager.sharedInstance().getLanguage().getLocale());

		// The limits are pushed again because the new stages start without plausibility. Pressure
		// runs first, and it also applies the protect-stage limit.
		setPressurePlausToTable();
		setVelocityPlausToTable();

		// Without an owner mask, the left panel is laid out and repainted here. With a mask,
		// re-registering the listeners is left to the mask.
		KvsMask ownerMask = ComponentUtils.getParentMask(this);
		if (ownerMask != null) {
			((KvMask)ownerMask).registerVisiChangedListeners();
		} else {
			panelLeft.invalidate();
			panelLeft.validate();
			panelLeft.repaint();
		}
	}

	protected boolean isShowLastPosition() {
		return bVisibleLastPosition;
	}

	protected int getTableType() {
		return iTableType;
	}

	protected String getVariableNameActStage() {
		return sVariableNameActStage;
	}

	private void freeResources() {
		if (boxStagesTable != null) {
			boxStagesTable.removeAll();
		}

		if (aProfileStages != null)
			for (int i=0; i< aProfileStages.length; i++) {
				if (aProfileStages[i] != null) {
					aProfileStages[i].freeResources();
				}
			}

		if (kvarDelegatePressure != null) {
			kvarDelegatePressure.remove(ValueChangedListener.class, this);
			kvarDelegatePressure = null;
		}
		if (kvarDelegateVelocity != null) {
			kvarDelegateVelocity.remove(ValueChangedListener.class, this);
			kvarDelegateVelocity = null;
		}
	}

	/**
	 * Helper method to register Variables
	 */
	private void registerVariables() {
		try {
			// Register all used Variables...!
			if (kVarMaxPosition != null) {
				HmiVariableService.registerVariable(kVarMaxPosition, null, this, KNumber.class);
			}

			if (kVarMaxVelocity != null) {
				HmiVariableService.registerVariable(kVarMaxVelocity, null, this, KNumber.class);
			}

			if (kVarMaxPressure != null) {
				HmiVariableService.registerVariable(kVarMaxPressure, null, this, KNumber.class);
			}

			if (kvarPositionPoint1Plaus != null) {
				HmiVariableService.registerVariable(kvarPositionPoint1Plaus, null, this, KNumber.class);
			}

			if (kVarVelocityPoint1Plaus != null) {
				HmiVariableService.registerVariable(kVarVelocityPoint1Plaus, null, this, KNumber.class);
			}

			if (kVarPressurePoint1Plaus != null) {
				HmiVariableService.registerVariable(kVarPressurePoint1Plaus, null, this, KNumber.class);
			}

			if (kVarProtectStagePressPlaus != null) {
				HmiVariableService.registerVariable(kVarProtectStagePressPlaus, null, this, KNumber.class);
			}

			if (kvarSimplifyProfileTable != null) {
				HmiVariableService.registerVariable(kvarSimplifyProfileTable, null, this, KBoolean.class);
			}

			// Register the is reached variables
			if (sVariableIsReachedLeft != null) {
				HmiVariableService.registerVariable(sVariableIsReachedLeft, this);
			}
			if (sVariableIsReachedRight != null) {
				HmiVariableService.registerVariable(sVariableIsReachedRight, this);
			}

			// kVarNumberOfStages is cast without a null check. If it failed to resolve, the
			// exception is logged and the registration of that variable is skipped.
			HmiVariableService.registerVariable(((SysVarTextObject)kVarNumberOfStages).getName(), this);

		} catch (Exception ex) {
			getLogger().error(ex.getMessage(), ex);
		}
	}

	// -- Variable-Event-Handling

	public void valueChanged(ValueChangedEvent event) {
		// Only events with reason 0 are handled; all other reasons are ignored.
		if( event.getReason() != 0 ) {
			return;
		}

		try {
			// Are the number of stages received ?
			if (event.getVariable().equals(kVarNumberOfStages)) {
				// A change in the stage count rebuilds the whole table. refreshProfile fires this
				// same variable to force a rebuild.
				iNumberOfStages = kVarNumberOfStages.getIntValue();

				// Only a warning is logged. The table is still built with every stage, even if
				// that is more than iMaxDisplayedStages.
				if( iNumberOfStages > iMaxDisplayedStages ) {
					getLogger().warn("Maybe no displayed right! act. stages > max. stages ("+ iNumberOfStages +">"+ iMaxDisplayedStages +")");
				}
				createStages();
			}

			// Set of the position-limits
			if (event.getVariable().equals(kvarPositionPoint1Plaus)) {
				SvPlaus plaus = hmiService.getPlaus(kvarPositionPoint1Plaus);
				if (plaus != null) {
					// Index [0][1] of the plausibility limits is used as the maximum and [0][0] as
					// the minimum.
					setPositionMax(plaus.getLimit()[0][1].doubleValue());
					setPositionMin(plaus.getLimit()[0][0].doubleValue());
				}
			}

			if (event.getVariable().equals(kVarMaxPosition)) {
				setPositionMax(kVarMaxPosition.getDoubleValue());
			}

			// Velocity-limit
			if (event.getVariable().equals(kVarVelocityPoint1Plaus)) {
				SvPlaus plaus = hmiService.getPlaus(kVarVelocityPoint1Plaus);
				if (plaus != null) {
					setVelocityMax(plaus.getLimit()[0][1].doubleValue());
				}
			}

			if (event.getVariable().equals(kVarMaxVelocity)) {
				setVelocityMax(kVarMaxVelocity.getDoubleValue());
			}

			// Pressure-limit
			if (event.getVariable().equals(kVarPressurePoint1Plaus)) {
				SvPlaus plaus = hmiService.getPlaus(kVarPressurePoint1Plaus);
				if (plaus != null) {
					setPressureMax(plaus.getLimit()[0][1].doubleValue());
				}
			}

			if (event.getVariable().equals(kVarMaxPressure)) {
				setPressureMax(kVarMaxPressure.getDoubleValue());
			}

			// set the protected limit stage - if it's there and the profile is reverted!
			if (event.getVariable().equals(kVarProtectStagePressPlaus)) {
				setProtectPressPlaus();
			}

			// Set the scaling-value of the profile
			if (event.getVariable().equals(kVarPositionMaxScale)) {
				setPositionMaxScale (kVarPositionMaxScale.getDoubleValue());
			}

			if (event.getVariable().equals(kvarDelegatePressure)) {
				delegatePressure (kvarDelegatePressure.getNumberValue ());
			}

			if (event.getVariable().equals(kvarDelegateVelocity)) {
				delegateVelocity (kvarDelegateVelocity.getNumberValue ());
			}

			if (event.getVariable().equals(kvarSimplifyProfileTable)) {
				// The profile is rebuilt only when the flag really changes, because a rebuild
				// recreates every stage.
				if (bUseSimplifyTable != kvarSimplifyProfileTable.getBooleanValue()) {
					bUseSimplifyTable = kvarSimplifyProfileTable.getBooleanValue();

					refreshProfile ();
				}
			}
		}
		catch( Exception ex ) {
			getLogger().warn(ex.getMessage(), ex);
		}
	}

	// ----- get/set limits -----

	public double getPositionMax() {
		return dMaxPosition;
	}

	public double getPositionMaxScale() {
		return dMaxPositionScale;
	}

	protected void setPositionMax(double position) {
		dMaxPosition = position;

		// setPositionMaxScale is always called. It uses the new maximum only while no separate
		// scale variable is set (bScaleToMaxPos).
		setPositionMaxScale (position);
		// update the max markers
		if (aProfileStages != null) {
			for (int i=0; i < aProfileStages.length; i++) {
				if( aProfileStages[i] != null ) {
					aProfileStages[i].checkForUpperLimit();
				}
			}
		}

		triggerRepaintGraph();
	}

	/**
	 * Variable for scaling the graph (position)
	 *
	 * @HMI_KeCOMPropertySetMethod
	 */
	public void setVariablePositionMaxScale(String variable) {
		KVariable kvar = null;

		try {
			kvar = hmiService.getVariable(variable);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		setVariablePositionMaxScale(kvar);
	}

	/**
	 * Variable for scaling the graph (position)
	 */
	public void setVariablePositionMaxScale(KVariable variable) {
		// If the variable is set to NULL, than the graph can also scaled over the position-max-variable
		if (variable == null) {
			bScaleToMaxPos = true;
		}
		else {
			bScaleToMaxPos = false;
		}

		// Registration happens only for a new variable that differs from the current one. The old
		// variable is passed so registerVariable can swap it.
		if (variable != null && !variable.equals(kVarPositionMaxScale)) {
			KVariable kVarPosMaxOld = kVarPositionMaxScale;

			// Store the new variable
			kVarPositionMaxScale = variable;

			MaskVariableRegisterHelper helper = new MaskVariableRegisterHelper(this);
			helper.beginRegisterToMask();
			try {
				HmiVariableService.registerVariable(kVarPositionMaxScale, kVarPosMaxOld, this, KNumber.class);
			} catch (VartypeException vex) {
				vex.printStackTrace (System.err);
			}
			helper.endRegisterToMask();
		}
	}

	protected void setPositionMaxScale(double value) {
		// With scaling to the maximum position, the passed value is ignored and getPositionMax()
		// is used, so the max-position source decides the graph scale.
		if (bScaleToMaxPos) {
			dMaxPositionScale = getPositionMax();
		}
		else {
			dMaxPositionScale = value;
		}

		if (!bIsTimeProfile) {
			if (kVarActPosition != null) {
				// Firing the actual position again makes listeners redraw against the new scale.
				// Time profiles skip this and the repaint.
				kVarActPosition.fireValueChanged(0);
			}
			triggerRepaintGraph();
		}
	}

	public boolean isTimeProfile() {
		return bIsTimeProfile;
	}

	protected double getPositionMin() {
		return dMinPosition;
	}

	protected void setPositionMin(double position) {
		dMinPosition = position;
	}

	public double getPressureMax() {
		return dMaxPressure;
	}

	protected void setPressureMax(double pressure) {
		dMaxPressure = pressure;
		setPressurePlausToTable();
	}

	public double getVelocityMax() {
		return dMaxVelocity;
	}

	protected void setVelocityMax(double velocity) {
		dMaxVelocity = velocity;
		setVelocityPlausToTable();
	}

	/**
	 * Methode von LanguageChangedListener
	 */
	public void languageChanged(LanguageChangedEvent event) {
		changeLanguage(event.getLocale());
	}

	private void changeLanguage(Locale locale) {
		IProfileTextFactory factory = iProfileTextFactory;

		if (factory == null) {
			factory = DEFAULT_PROFILE_TEXTFACTORY;
		}

		if (stageHeader != null) {
			stageHeader.changeLanguage(locale);
		}

		// Label-Text von Custom-Stages aktualisieren
		if (aCustomStagesBottom != null) {
			int iSize = aCustomStagesBottom.size();
			for (int i=0; i<iSize; i++) {
				ProfileStageCustom psc = (ProfileStageCustom)aCustomStagesBottom.elementAt(i);

				if (psc.getTextBundle() != null) {
					// Set the inches (by loading each time the resource-bundle, so we listen to language-changes)
					String sTitle = KPResourceBundle.getBundle(psc.getTextBundle(), locale).getString(psc.getTextTitleKey());
					psc.changeStageLanguage(sTitle);
				}
			}
		}

		if (aCustomStagesTop != null) {
			int iSize = aCustomStagesTop.size();
			for (int i=0; i<iSize; i++) {
				ProfileStageCustom psc = (ProfileStageCustom)aCustomStagesTop.elementAt(i);

				if (psc.getTextBundle() != null) {
					// Set the inches (by loading each time the resource-bundle, so we listen to language-changes)
					String sTitle = KPResourceBundle.getBundle(psc.getTextBundle(), locale).getString(psc.getTextTitleKey());
					psc.changeStageLanguage(sTitle);
				}
			}
		}

		// Update the caption for each stage
		if (aProfileStages != null) {
			int iSize = aProfileStages.length;
			for (int i=0; i < iSize; i++) {
				// When the stage count is 1, iSize-2 is -1, so the one-to-last text is never used.
				// An empty one-to-last text falls back to the factory, but an empty last-stage
				// text is still applied.
				if (i == iSize-2 && sOneToLastStageText != null && !sOneToLastStageText.equals("")) {
					aProfileStages[i].changeStageLanguage(sOneToLastStageText);
				}
				else if (i == iSize-1 && sLastStageText != null) {
					aProfileStages[i].changeStageLanguage(sLastStageText);
				}
				else {
					// Stage labels start at 1. With the default factory, the stage whose number
					// equals the stage count is given the end-of-profile text.
					aProfileStages[i].changeStageLanguage (factory.getStageLabel (i + 1, iSize, locale));
				}
			}
		}
	}

	// Set the Plausibility into the TABLE (Ctrl. + View. + Graphics)

	// Stage [0] is used for all stages:
	//   - pressure when pressure not visible
	//   - velocity when velocity not visible
	private void setPressurePlausToTable() {
		SvPlaus plaus = new SvPlaus (new double[]{0}, new double[]{getPressureMax ()});
		// Stage limits are applied only when a max-pressure variable is in use. The view always
		// receives the limit; if no maximum is known yet, it is 0.
		if (kVarMaxPressure != null && aProfileStages != null) {
			for (int i = 0; i < aProfileStages.length; i++) {
				aProfileStages[i].setPlausibilityPressure (plaus);
			}
		}
		if (profileView != null) {
			profileView.setPressurePlaus(plaus);
		}
		setProtectPressPlaus ();
	}

	private void setVelocityPlausToTable() {
		SvPlaus plaus = new SvPlaus (new double[]{0}, new double[]{getVelocityMax ()});
		// As for pressure, stage limits are applied only when a max-velocity variable exists.
		if (kVarMaxVelocity != null && aProfileStages != null) {
			for (int i= 0; i < aProfileStages.length; i++) {
				aProfileStages[i].setPlausibilityVelocity (plaus);
			}
		}

		if (profileView != null) {
			profileView.setVelocityPlaus (plaus);
		}
	}

	/**
	 * Helper method for a fast repaint of the graph
	 */
	protected void triggerRepaintGraph() {
		if (profileGraph != null && profileGraph.isShowing()) {
			profileGraph.repaint();
		}
	}

	/**
	 * Helpermethod for repainting all stages - for update the
	 * marks (set visible or not)
	 */
	protected void updateAllStageMarks () {
		if (aProfileStages != null) {
			for (int i=0; i<aProfileStages.length;i++) {
				if( aProfileStages[i] != null ) {
					aProfileStages[i].updateStageMark (true);
				}
			}
		}
	}

	protected ProfileStage[] getProfileStages() {
		return aProfileStages;
	}

	protected ProfileView getProfileView() {
		return profileView;
	}

	public boolean isPressureVisible() {
		// A column is hidden only when it is not set visible and the simplified table is on.
		if (!bVisiblePressure && bUseSimplifyTable) {
			return false;
		}
		return true;
	}

	public boolean isVelocityVisible() {
		if (!bVisibleVelocity && bUseSimplifyTable) {
			return false;
		}
		return true;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_bool
	 * @HMIP_wait
	 */
	public void setProfileReverted(boolean bReverted) {
		bProfileReverted = bReverted;
	}

	protected int getStageSvOffset() {
		// For a reverted profile, stage indices are shifted so the stages end at a fixed slot. For
		// example, 5 stages give an offset of 14. A stage count above 19 gives a negative offset.
		return bProfileReverted ? 19 - iNumberOfStages : 0;
	}

	/**
	 * Is the profile reverted?
	 *
	 * @return True if the profile is reverted. False if the profile index is natural.
	 */
	public boolean isReverted() {
		return bProfileReverted;
	}

	public int getNumberOfStages() {
		return iNumberOfStages;
	}

	// ---- Show calculated profile -----

	public void setShowCalculatedProfile (boolean bShowCalculatedProfile) {
		this.bShowCalculatedProfile = bShowCalculatedProfile;
	}

	public boolean isShowingCalulatedProfile () {
		return bShowCalculatedProfile;
	}

	// ----- Show the custom mark column? -----

	public void setShowCustomMarkColumn(boolean show) {
		bShowCustomMarkColumn = show;
		bRecreateHeader = true;
	}

	public boolean isShowCustomMarkColumn() {
		return bShowCustomMarkColumn;
	}

	// ----- Max Pressure Stage-Limit -----

	/**
	 * @HMI_KeCOMPropertySetMethod
	 */
	public void setVariableProtectPressPlaus(String sVarName) {
		// use the default stage
		setVariableProtectPressPlaus(sVarName, 1);
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 */
	public void setVariableProtectPressPlaus(String sVarName, int motionProtectStage) {
		mMotionProtectStage = motionProtectStage;

		if (sVarName != null && !sVarName.equals("")) {
			try {
				// The cast needs a KNumber. A lookup failure is printed and the previous variable
				// is kept.
				kVarProtectStagePressPlaus = (KNumber)hmiService.getVariable(sVarName);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		else {
			// Clearing the name also detaches this listener from the old variable.
			if (kVarProtectStagePressPlaus != null) {
				kVarProtectStagePressPlaus.remove(ValueChangedListener.class, this);
			}
			kVarProtectStagePressPlaus = null;
		}
	}

	protected KVariable getKVariableProtectPressPlaus() {
		return kVarProtectStagePressPlaus;
	}

	private void delegatePressure (Number pressure) {
		if (aProfileStages != null) {
			Vector writeables = new Vector(aProfileStages.length);
			WriteableObject temp = null;

			// Profile stage 0 is already set
			for (int i=1; i< aProfileStages.length; i++) {
				temp = aProfileStages[i].getWriteablePressureObject (pressure);
				if( temp != null ) {
					writeables.addElement (temp);
				}
			}
			try {
				if( !writeables.isEmpty() ) {
					hmiService.writeValues (writeables);
				}
			} catch (Exception ex) {
				getLogger().error("Could not set profile values for pressure!", ex);
			}
		}
	}
	private void delegateVelocity (Number velocity) {
		if (aProfileStages != null) {
			Vector writeables = new Vector (aProfileStages.length);
			WriteableObject temp = null;

			// Profile stage 0 is already set
			for (int i=1; i< aProfileStages.length; i++) {
				temp = aProfileStages[i].getWriteableVelocityObject (velocity);
				if( temp != null ){
					writeables.addElement (temp);
				}
			}
			try {
				if( !writeables.isEmpty() ) {
					hmiService.writeValues (writeables);
				}
			} catch (Exception ex) {
				getLogger().error("Could not set profile values for velocity!", ex);
			}
		}
	}

	private void setProtectPressPlaus () {
		if (isReverted () && kVarProtectStagePressPlaus != null && aProfileStages != null) {
			SvPlaus plaus = new SvPlaus (new double[]{0}, new double[]{kVarProtectStagePressPlaus.getDoubleValue()});
			// Only runs for a reverted profile with a protect variable and built stages. The
			// protect stage counts back from the last stage: with 6 stages and mMotionProtectStage
			// 1 it is index 4. mMotionProtectStage must be below the stage count, or the array
			// index goes out of range.
			ProfileStage protectStage = aProfileStages[aProfileStages.length - 1 - mMotionProtectStage];
			protectStage.setPlausibilityPressure (plaus);
		}
	}

	/**
	 * Set it to false to show the last stage (default)
	 *
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_bool
	 * @HMIP_wait
	 * @HMIP_prefVal
	 */
	public void setHideLastStage(boolean hide) {
		bHideLastStage = hide;
	}

	public boolean getHideLastStage() {
		return bHideLastStage;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_wait
	 */
	public void setVariableLastVelocity(String variableName) {
		sLastVelocityVariable = variableName;
	}

	public String getVariableLastVelocity() {
		return sLastVelocityVariable;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_wait
	 */
	public void setVariableLastPressure(String variableName) {
		sLastPressureVariable = variableName;
	}

	public String getVariableLastPressure() {
		return sLastPressureVariable;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_wait
	 */
	public void setVariableIsReachedLeft(String variableName) {
		this.sVariableIsReachedLeft = variableName;
	}

	protected String getVariableNameReachedLeft() {
		return sVariableIsReachedLeft;
	}

	/**
	 * @HMI_KeCOMPropertySetMethod
	 * @HMIP_wait
	 */
	public void setVariableIsReachedRight(String variableName) {
		this.sVariableIsReachedRight = variableName;
	}

	protected String getVariableNameReachedRight() {
		return sVariableIsReachedRight;
	}

	/**
	 * Returns a logger for this instance.
	 *
	 * @return The logger for this instance.
	 */
	public Category getLogger() {
		if( logger == null ) {
			// One logger per profile name, created lazily.
			logger = Category.getInstance ("KProfile["+ sProfileName +"]");
		}
		return logger;
	}

	/**
	 * Overrides the method inherited from Container
	 * in order to get the parent component, if the container of the profile is not added to the mask.
	 * @return The detected Container (may be null)
	 */
	public Container getParent() {
		Container parent = super.getParent();

		// Falls back to the parents of the left panel and then the view, because those may be
		// placed in a mask while this panel is not.
		if( parent == null && panelLeft != null ) {
			parent = panelLeft.getParent();
		}
		if( parent == null && profileView != null ) {
			parent = profileView.getParent();
		}
		return parent;
	}

	/**
	 * Method from KvComponent.
	 *
	 * @return The parent Container of this instance as Component.
	 */
	public Component getParentComponent() {
		return getParent();
	}

	/**
	 * This method should be used to construct a new layout manager for profile tables.
	 * @return The layout manager for profile tables
	 */
	public static LayoutManager getNewTableLayout() {
		return getNewTableLayout(3);
	}

	/**
	 * This method should be used to construct a new layout manager for profile tables.
	 * @param hGap The horizontal gap in pixels.
	 * @return The layout manager for instances of KProfile
	 */
	public static LayoutManager getNewTableLayout(int hGap) {
		return new ProfileLayout(hGap);
	}

	/**
	 * Creates a text field which is necessary for drawing the
	 * stages in the profile object.
	 * The text field (a KNumFieldText) has no unit and uses the
	 * actual value background renderer.
	 * @return An instance of a text field to use for stages.
	 */
	public static KNumFieldText createStagesField () {
		KNumFieldText numfieldStages = new KNumFieldText();
		numfieldStages.removeUnit();
		numfieldStages.setPreferredSizeNumField (new Dimension (IPlastConstants.iDEF_FIELD_WIDTH - PlastConstants.iSHADOW_WIDTH,
				22));
		numfieldStages.setPreferredSize (120,
				22);
		((KvTextField)numfieldStages.getNumfield ()).setTextFieldBackgroundRenderer (
				KvToolkit.getRenderingToolkit ().getActValueRenderer ());

		return numfieldStages;
	}
}
