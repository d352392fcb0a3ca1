package com.garravan.keplast.odc.panels.sequence;

import com.garravan.keplast.odc.model.core.DiscreteTime;
import com.garravan.keplast.odc.model.interval.Interval;

import java.util.Vector;

/**
 * Class that implements the sequence panel's event axis.
 * A coordinate system maps positions on the event axis
 * to y-coordinates in a panel.
 */
public class CoordinateSystem implements ICoordinateSystem
{
	private float top;
	private ICoordinateSystemRange[] ranges;
	private float heightPerSecond;

	public CoordinateSystem(float top, ICoordinateSystemRange[] ranges)
	{
		this.top = top;
		this.ranges = ranges;
	}

	/** 
	 * Creates a coordinate system with non-linear height range values.
	 * 
	 * The function sets ranges of different heights for time intervals.
	 * Intervals with a constant height are passed as intervals with constant duration.
	 * These intervalls get the constant height specified.
	 * The intervals must not be overlapping and have to be ordered incrementally.
	 * 
	 * @param top
	 * @param constantIntervalHeight
	 * @param endTime
	 * @param constantIntervals
	 */
	public CoordinateSystem(float top, float constantIntervalHeight, int endTime, Interval[] constantIntervals)
	{
		this.top = top;
		this.ranges = createRanges(constantIntervalHeight, endTime, constantIntervals);
	}

	protected ICoordinateSystemRange[] createRanges(
		float constantIntervalHeight,
		int endTime,
		Interval[] constantIntervals)
	{
		Vector vRanges = new Vector();
		int time = 0;
		// Gaps before each constant interval become linear ranges. Overlapping or unordered
		// intervals would produce ranges that go backwards.
		for (int i = 0; i < constantIntervals.length; i++)
		{
			Interval interval = constantIntervals[i];
			if (time < interval.getBegin())
				vRanges.addElement(new CoordinateSystemRange(time, interval.getBegin()));
			vRanges.addElement(
				new ConstantCoordinateSystemRange(interval.getBegin(), interval.getEnd(), constantIntervalHeight));
			time = interval.getEnd();
		}

		if (time < endTime)
			vRanges.addElement(new CoordinateSystemRange(time, endTime));

		// With no intervals and endTime at most 0, a single empty range keeps the array non-empty,
		// which getYForTime and getTimeForY rely on.
		if (vRanges.size() == 0)
			vRanges.addElement(new CoordinateSystemRange(0, DiscreteTime.fromSeconds(0)));

		ICoordinateSystemRange[] result = new ICoordinateSystemRange[vRanges.size()];
		vRanges.copyInto(result);
		
		return result;
	}

	/**
	 * Must be called before any mapping. Each range gets its top from where the previous one
	 * ended, so the ranges stack without gaps.
	 */
	public void setHeightPerSecond(float heightPerSecond)
	{
		this.heightPerSecond = heightPerSecond;
		float tp = top;
		for (int i = 0; i < ranges.length; i++)
		{
			ICoordinateSystemRange range = ranges[i];
			tp = range.update(tp, heightPerSecond);
		}
	}

	public float getDurationForHeight(int height)
	{
		return height / heightPerSecond;
	}

	public int getHeightForDuration(float duration)
	{
		return (int) (duration * heightPerSecond);
	}

	public ICoordinateSystemRange[] getRanges()
	{
		return ranges;
	}

	/**
	 * Returns the y-value according to a time within the event axis range. 
	 * To complete the function this function implements an extrapolation
	 * for time values which are positioned outside the range.
	 */
	public int getYForTime(int time)
	{
		// Negative times extrapolate upward from top at the global rate.
		if (time < 0)
			return getY(top, time);

		ICoordinateSystemRange range = null;
		for (int i = 0; i < ranges.length; i++)
		{
			range = ranges[i];
			if (range.inside(time))
				return roundToNearestPixel(range.getYForTime(time));
		}
		// Times beyond the last range extrapolate from that range's end at the global rate, not at
		// the rate of a constant range.
		float base = range.getYForTime(range.getEnd());
		return getY(base, time - range.getEnd());
	}
	
	private int getY(float base, int time)
	{
		return roundToNearestPixel(base + DiscreteTime.toSeconds(time) * heightPerSecond); 
	}

	private int roundToNearestPixel(float y)
	{
		// Truncation plus 0.5 rounds only non-negative values to the nearest pixel; negative y
		// rounds toward zero.
		return (int) (y + 0.5);
	}

	/**
	 * Finds the nearest time value for a given pixel value. 
	 * Assumes that the pixel is located on the event axis.
	 * To complete the function this function implements an extrapolation
	 * for time values which are positioned outside the range.
	 * 
	 * @param y
	 */
	public int getTimeForY(int y)
	{
		if (y < top)
		{
			return (DiscreteTime.fromSeconds((y - top) / heightPerSecond));
		}
		else
		{		
			ICoordinateSystemRange range = null;
			for (int i = 0; i < ranges.length; i++)
			{
				range = ranges[i];
				// A y on a shared boundary maps into the earlier range.
				if (y <= range.getYForTime(range.getEnd()))
					return range.getTimeForY(y);
			}
			return (range.getEnd() + DiscreteTime.fromSeconds((y-range.getYForTime(range.getEnd())) / heightPerSecond));
		}
	}
	
	public String toString()
	{
		if (ranges == null)
		{
			return "No ranges!";
		}
		
		String result = "";
		for (int i = 0 ; i < ranges.length ; i++)
		{
			if (i > 0)
			{
				result+= ", ";
			}
			result+= ranges[i];
		}
		return result;
	}
}
