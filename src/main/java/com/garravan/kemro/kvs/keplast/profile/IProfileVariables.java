package com.garravan.kemro.kvs.keplast.profile;

/**
 *  Define all Variables needed for Profile.
 * 
 */
public interface IProfileVariables {
	// We have to add default "system." for Simulation.
	
	// total no of points in profile      
	public static final String sPATH_TO_NOF_POINTS = ".Profile.iNoOfPoints";
	/**
	 * Indexed names are built as prefix + index + suffix. For example sPOINTS + 3 + sVELOCITY
	 * gives ".Profile.Points[3].rVelocity".
	 */
	public static final String sPOINTS = ".Profile.Points[";
	public static final String sPOINT_1 = sPOINTS+"1";
	
	/**
	 * Each suffix starts with "]" to close the index opened by sPOINTS.
	 */
	public static final String sVELOCITY = "]" + ".rVelocity"; 
	public static final String sPRESSURE = "]" + ".rPressure"; 
	public static final String sROTATION = "]" + ".rRotation";
	public static final String sBACK_PRESSURE = "]" + ".rBackPressure";
	public static final String sSTART_POS = "]" + ".rStartPos";
	
	// Calculated Profile (PLC)
	public static final String sCALCULATED_PROFILE_NUMBER_OF_POINTS = ".CalculatedProfile.uNoOfPoints";
	/**
	 * Calculated points are read using sARRAYPOINT_X and sARRAYPOINT_Y as suffixes after this
	 * prefix.
	 */
	public static final String sCALCULATED_PROFILE_POINTS = ".CalculatedProfile.Point[";
	
	public static final String sCALCULATED_PROFILE_CHANGE_COUNTER = ".iProfileChangedCounter";
	
	/** Format for ArrayPoint. Eg. Profile.Points[1].rX */
	public static final String sARRAYPOINT_X = "]" + ".rX"; 
	public static final String sARRAYPOINT_Y = "]" + ".rY";
}
