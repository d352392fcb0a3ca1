package com.garravan.keplast.odc.panels.partial.sequence;

import com.garravan.keplast.odc.model.graph.Link;
import com.garravan.keplast.odc.model.graph.MarkerBegin;

/**
 * Allows to compute the delta of two Partial sequence 
 * situations.
 * Can be implemented in order to create ICommands
 * that perform a certain change in the partial sequence 
 * from one situation to the next one.
 */
public interface IDeltaReceiver {

	/**
	 * Called for a sequence that existed before and is gone or must be rebuilt.
	 */
	public void remove(MarkerBegin marker);

	/**
	 * begin and end are links into which the marker begin and the marker end are inserted.
	 */
	public void add(MarkerBegin marker, Link begin, Link end);

}
