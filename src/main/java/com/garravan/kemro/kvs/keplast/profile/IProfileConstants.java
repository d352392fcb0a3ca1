package com.garravan.kemro.kvs.keplast.profile;

import com.garravan.kemro.kvs.keplast.general.util.KePlastUI;
import com.garravan.keplast.general.IPlastConstants;

import java.awt.Color;

/**
 *  Constant interface for all profile Settings/Constants
 * 
 *  Most Constants will be read in via <code>KePlastUI.getXXX_Property(...)</code>
 *  and can be redefined there.<br>
 * 
 * @see com.garravan.kemro.kvs.keplast.general.util.KePlastUI
 * 
 */
public interface IProfileConstants {

	// we have to add default "system" to all VarNames -> For offline Simulation
	public static final double dINCREMENT_DECREMENT = KePlastUI.getIntProperty("kprofile.increment", 5); /**Used for [>>] and [<<]**/
	
	// PLC-Var for max. System-Pressure and Velocity
	public static final String sMAX_SYSTEM_VELOCITY = KePlastUI.getStringProperty("kprofile.varname.maxsysvelocity", "system.sv_rMaximumVelocity");
	/**
	 * The PLC variable name can be overridden by property. The default carries the "system."
	 * prefix so offline simulation finds it.
	 */
	public static final String sMAX_SYSTEM_PRESSURE = KePlastUI.getStringProperty("kprofile.varname.maxsyspress", "system.sv_rMaximumPressure");
		
	// VISUAL CHOICE
	public static final Color COL_GRAPH_BACK = KePlastUI.getColorProperty("kprofile.graph.col.back", Color.white);
	
	// Vertical Gap between Stages
	public static final int iSTAGE_GAP = KePlastUI.getIntProperty("kprofile.stage.gap", 3);
	
	// Horizontal gap between Buttons and Graph
	public static final int iHOR_BUT_TO_GRAPH_GAP = KePlastUI.getIntProperty("kprofile.graph.btn.gap", 2);
	
	// Graph-View and Panel-Height
	public static final int iGRAPH_VIEW_HEIGHT = KePlastUI.getIntProperty("kprofile.graph.height", 132);
	
	/** 
	 * Defaults to IPlastConstants.iDEF_FIELD_HEIGHT.
	 */
	public static final int iBUTTON_HEIGHT_SET = KePlastUI.getIntProperty("kprofile.view.btn.set.height", IPlastConstants.iDEF_FIELD_HEIGHT);
	
	// Size of Arrow-Button on GraphView Top
	public static final int iBUTTON_SIZE_WIDTH = KePlastUI.getIntProperty("kprofile.view.btn.width", 40);
	/**
	 * These values are read once when the interface is loaded. Property changes after that have no
	 * effect until restart.
	 */
	public static final int iBUTTON_SIZE_HEIGHT = KePlastUI.getIntProperty("kprofile.view.btn.height", 36);
	
	/**
	 * These four are fixed and cannot be overridden by property, unlike the constants above.
	 */
	public static final int iMAX_STAGE_REVERTED  = 19;
	public static final int iLINE_WITDH  = 2;
	public static final int iTABLE_INSET = 3;
	/**
	 * Point count limit for one profile. Painters index profilePoints[i + 1], so arrays need one
	 * more row than the drawn stages.
	 */
	public static final int iMAX_PROFILE_POSITIONS = 21;
	
	// Show the calculated profile -> Cyclic polling to the PLC
	public static final boolean bSHOW_CALCULATED_PROFILE = KePlastUI.getBooleanProperty("kprofile.showCalculated", true);
}
