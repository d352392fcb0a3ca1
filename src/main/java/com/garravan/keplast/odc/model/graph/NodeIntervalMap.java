/*
 * Keeps a mapping from graph nodes to intervals and prints it for debugging. The mapping is backed
 * by a raw `Hashtable` with casts on read.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.interval.Interval;

import java.util.Enumeration;
import java.util.Hashtable;

public class NodeIntervalMap
{
	/**
	 * The key is the `Node`, so lookups use `Node`'s `equals` and `hashCode`. `Hashtable` rejects
	 * null keys and null values with a `NullPointerException`.
	 */
	private Hashtable map = new Hashtable();


	public NodeIntervalMap()
	{
		super();
	}


	public void clear()
	{
		map.clear();
	}

	
	public void put( Node node, Interval interval )
	{
		// A second `put` for the same node replaces the earlier interval.
		map.put( node, interval );
	}


	public Interval get( Node node )
	{
		// Returns null when the node has no entry. Use `contains` to tell that case apart.
		return (Interval) map.get( node );
	}
	
	
	public boolean contains( Node node )
	{
		return map.containsKey( node );
	}


	public String toString()
	{
		// Entries come out in the hashtable's own order, not in insertion order. The output looks
		// like `{(n1 -> i1), (n2 -> i2)}`, and an empty map prints `{}`.
		final Enumeration keys = map.keys();
		final StringBuffer result = new StringBuffer();
		
		result.append( "{" );
		
		boolean first = true;
		
		while( keys.hasMoreElements() )
		{
			final Node node = (Node) keys.nextElement();
			final Interval interval = get( node );
			
			if( !first )
			{
				result.append( ", " );
			}
			else
			{
				first = false;
			}
			
			result.append( new StringBuffer( "(" )
					.append( node )
					.append( " -> " )
					.append( interval )
					.append( ")" )
					.toString() );
		}
		
		result.append( "}" );
		
		return result.toString();
	}
}
