package com.garravan.keplast.odc.panels.sequence;

import com.garravan.keplast.odc.model.core.DiscreteTime;

/** 
 * Implements a incremental range of a coordinate system. 
 * A coordinate system range has a beginning, an end and an updated
 * points ranges values on the y-axis of a graph panel
 */
public class CoordinateSystemRange implements ICoordinateSystemRange
{
	private int begin;
	private int end;
	
	private float top;
	private float heightPerSecond;
	
	public CoordinateSystemRange(int begin, int end)	
	{
		this.begin = begin;
		this.end = end;
	}
	
	public int getBegin()
	{
		return begin;
	}
	
	public int getEnd()
	{
		return end;
	}
	
	/**
	 * Returns the y-coordinate to given time.
	 * The passed time is not obliged to lay in the range.
	 */
	public float getYForTime(int time)
	{
		return top + (float)DiscreteTime.toSeconds(time - begin) * heightPerSecond;
	}

	/**
	 * Inverse of getYForTime. A zero rate (an empty constant range) divides by zero here.
	 */
	public int getTimeForY(float y)
	{
		return getBegin() + DiscreteTime.fromSeconds((y-top)/heightPerSecond);
	}

	public boolean hasConstantHeight()
	{
		return false;
	}

	public boolean inside(int time)
	{
		// The end is exclusive, so a boundary time belongs to the following range.
		if((begin <= time) && (time < end))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Updates the dependant point values to a new starting point on the y-axis and a new 
	 * scaling factor.
	 * 
	 * @param tp start position of the range on the y-axis
	 * @param heightPerSec height of the range according to seconds on the y-axis
	 */
	public float update(float tp, float heightPerSec)
	{
		top = tp;
		heightPerSecond = heightPerSec;
		// Returns the y where the next range starts, e.g. top 10, rate 20, 3 seconds gives 70.
		return tp + heightPerSec * DiscreteTime.toSeconds(end-begin);
	}
		
	public String toString()
	{
		return "[" + begin + ", " + end + "]"; 
	}
}
