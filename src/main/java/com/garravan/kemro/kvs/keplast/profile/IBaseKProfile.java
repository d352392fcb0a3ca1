package com.garravan.kemro.kvs.keplast.profile;

import com.ibm.log4j.Category;

import java.awt.Component;

/**
 * Interface for baseclass needed elements.
 * 
 * Interface for all profiles (kProfile and kTimeProfile), which 
 * must be returned back for the profile graph.
 * 
 * @see PainterFactory
 * 
 */
public interface IBaseKProfile {
	
	/**
	 * Callers take this logger from the profile itself, so each profile implementation decides
	 * where its messages go.
	 */
	public Category getLogger();
	public Component getParentComponent();
	
	/** See {@link kProfile} for profiletypes. **/
	public int getProfileMode();

	public int getNumberOfStages();

	/**
	 * Reverted profiles are limited to iMAX_STAGE_REVERTED stages in IProfileConstants.
	 */
	public boolean isReverted();

	public boolean isTimeProfile();

	public boolean isPressureVisible();
	public boolean isVelocityVisible();
 
	public double getPressureMax();
	public double getVelocityMax();
	public double getPositionMax();
	public double getPositionMaxScale();
	
	public ProfileGraph getProfileGraph();
	
	/**
	 * Both calculators below feed the graph data. Pressure and velocity are kept as two separate
	 * calculations.
	 */
	public ProfileGraphData getProfileGraphData();
	public ProfileGraphDataCalc getProfileGraphDataCalcPressure();
	public ProfileGraphDataCalc getProfileGraphDataCalcVelocity();
	
}
