package system.hmi;

/**
 * Base style information (Versioning, documentation info).
 */
public class HMIBaseVersionInfo {
	
	// unique component name
	public static final String sComponentName = "ApplMoldMachineHMIBase";
	// unique component number
	public static final int iComponentNumber = 0;

	/**
	 * These must agree with sVersionString, which is "ApplMoldMachineHMIBase_02.56" for major 2
	 * and minor 56.
	 */
	public static final int iVersionMajor = 2;
	public static final int iVersionMinor = 56;
	
	// Version String
	public static final String sVersionString = "ApplMoldMachineHMIBase_02.56";

	
}	// end class
