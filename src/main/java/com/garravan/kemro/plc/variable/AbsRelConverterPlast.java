/*
 * Abstract converter base that also accepts a relative sub-name; the string constants are the mode
 * names subclasses and callers refer to.
 */
package com.garravan.kemro.plc.variable;

public abstract class AbsRelConverterPlast extends AbsRelConverter implements IRelativeSubname
{
	public static final String sNO_RELATIVE			= "NoRelative";
	public static final String s_RELATIVE			= "Relative";

	public static final String srelFORWARD			= "Forward";
	public static final String srelBACKWARD			= "Backward";
	public static final String srelFORWARD_SPEC		= "ForwardSpec";
	public static final String srelPLASTICIZE		= "Plasticize";
	public static final String srelMAX_BACK_PRESS	= "MaxBackPressure";
	public static final String srelMAX_SYSTEM_VEL	= "MaxSystemVelocity";
	public static final String srelMAX_SYSTEM_PRESS	= "MaxSystemPressure";

public AbsRelConverterPlast()
{

}

/**
 * Subclasses report here whether their configuration produced a usable converter.
 */
public abstract boolean isValidConverter();

public abstract void setRelativeSubName(java.lang.String sIsoKeyformat);
}
