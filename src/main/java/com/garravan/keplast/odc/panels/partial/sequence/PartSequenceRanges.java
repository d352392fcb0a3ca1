/*
 * Keeps a list of integer time ranges, each treated as begin inclusive and end exclusive, and
 * checks whether a part's node starts inside them. setFavourRange finds the gap around a node's
 * start time between the nearest range ending at or before it and the nearest range beginning
 * after it. Once a favour range exists, isInAnyRange reports true for every node outside that gap
 * instead of checking the list. Parts whose model is not a Node are never in range.
 */
package com.garravan.keplast.odc.panels.partial.sequence;

import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.parts.IPart;

import java.util.Vector;

/**
  Holds multiple ranges of sequences.
  specifies favour range where check will be made first
 */

public class PartSequenceRanges
{

	private Vector ranges = new Vector();
	private Range favourRange;

	public PartSequenceRanges()
	{
	}

	public void addRange( int begin, int end )
	{
		ranges.addElement( new Range( begin, end ) );
	}

	public void removeRange( Range range )
	{
		// removeElement matches with equals, which Range does not override, so only the very same
		// Range object is removed.
		ranges.removeElement( range );
	}

	public void setFavourRange( IPart partInRange )
	{
		if( partInRange == null )
		{
			favourRange = null;
			return;
		}

		// A non-Node model leaves the previous favour range unchanged.
		if( partInRange.getModel() instanceof Node )
		{
			Node node = ( Node )partInRange.getModel();

			int startTime = node.getStartTime();
			int start = Integer.MIN_VALUE;
			int stop = Integer.MAX_VALUE;

			for( int i=0; i<ranges.size(); i++ )
			{
				Range rng = ( Range )ranges.elementAt( i );
				// Example: ranges [0,10) and [20,30) with start time 15 give start 10 and stop 20;
				// if no range qualifies, the bounds stay at Integer.MIN_VALUE and
				// Integer.MAX_VALUE.
				if( ( rng.end <= startTime ) && ( rng.end > start ) ) start = rng.end;
				if( ( rng.begin > startTime ) && ( rng.begin < stop ) ) stop = rng.begin;
			}

			favourRange = new Range( start, stop );
		}
	}

	public Range getFavourRange() { return favourRange; }

	public boolean isInAnyRange( IPart part )
	{
		boolean inRange = false;

		if( part.getModel() instanceof Node )
		{
			Node node = ( Node )part.getModel();

			int startTime = node.getStartTime();

			if( favourRange == null ) // only one sequence
			{
				for( int i=0; i < ranges.size(); i++ )
				{
					Range rng = ( Range )ranges.elementAt( i );
					if( ( rng.begin <= startTime ) && ( startTime < rng.end ) )
					{
						inRange = true;
						break;
					}
				}
			}
			else
			{
				// if favour-Range != null: do not select nodes in favour range
				if( ( favourRange.begin <= startTime ) && ( startTime < favourRange.end ) )
					inRange = false;
				else
					inRange = true;
			}
		}

		return inRange;
	}

	//////////////////////////////////////////////////////////////////////////////
	public class Range
	{
		public int begin = 0, end = 0;

		public Range( int begin, int end )
		{
			this.begin = begin;
			this.end = end;
		}
	}
}
