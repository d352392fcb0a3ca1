/*
 * Enumerates a coordinate system's ranges, starting with the one that contains the start time and
 * ending with the last one that begins at or before the end time.
 */
package com.garravan.keplast.odc.panels.sequence;

import java.util.Enumeration;

public class CoordinateSystemRangeEnumeration implements Enumeration
{
	private final ICoordinateSystemRange[] ranges; 
	private final int end;
	private int index;
	
	public CoordinateSystemRangeEnumeration(ICoordinateSystem coordinateSystem, int start, int end)
	{
		this.ranges = coordinateSystem.getRanges();
		this.end = end;
		index = findIndex(start);
	}
	
	private int findIndex(int start)
	{
		for(int i = 0; i < ranges.length; i++)
		{
			ICoordinateSystemRange range = ranges[i];
			if(range.getBegin() <= start && start < range.getEnd()) return i;
		}
		// A start equal to the last range's end still yields that last range; any other miss
		// leaves the enumeration empty.
		int i = ranges.length-1;
		if(start == ranges[i].getEnd()) return i;
		return ranges.length;
	}

	private void forward()
	{
		index++;
		if(index >= ranges.length)
			return;
				
		// Stops once the next range begins after end, so a range that begins exactly at end is
		// still returned.
		if(end < ranges[index].getBegin())
				index = ranges.length;			
	}

	public boolean hasMoreElements()
	{
		if(index < ranges.length)
			return true;
		return false;
	}

	public Object nextElement()
	{
		return nextCoordinateSystemRange();
	}
	
	public ICoordinateSystemRange nextCoordinateSystemRange()
	{
		ICoordinateSystemRange range = ranges[index];
		forward();
		return range;
	}
}
