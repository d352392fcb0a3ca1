/*
 * Holds one named partial sequence: its marker, the two links bounding it, and a flag for showing
 * its area. It counts as set only when both links are non-null, and unset clears both. Start and
 * stop times are read from the target node of each link, so they require a set sequence. Equality
 * compares both links, treating two nulls as equal, plus the marker names; hashCode is not
 * overridden.
 */
package com.garravan.keplast.odc.panels.partial.sequence;

import com.garravan.keplast.odc.model.graph.Link;
import com.garravan.keplast.odc.model.graph.MarkerBegin;

/**
 * Represents the fact that all nodes between <code>begin</code>
 * and <code>end</code> should be rendered differently 
 * to the enviroment around them.
 * <br>
 * If the partial sequence is not set, <code>begin</code>
 * and <code>end</code> are <code>null</code>
 * 
 */
public class PartialSequence {
		
	private MarkerBegin marker;
	private Link begin;
	private Link end;		
	private boolean shown;
	
		
	
	public PartialSequence(MarkerBegin marker, Link begin, Link end, boolean shown) {
		this.marker = marker;
		this.begin = begin;
		this.end = end;
		this.shown = shown;
	}
		
	public MarkerBegin getMarker() {
		return marker;
	}		
	
	public Link getBegin() {
		return begin;
	}
	
	public void setBegin(Link begin) {
		this.begin = begin;
	}
	
	public Link getEnd() {
		return end;
	}
	
	public void setEnd(Link end) {
		this.end = end;
	}
	
	public boolean isSet() {
		if ((begin != null) && (end != null)) {
			return true;
		}			
		return false;		
	}
	
	public void set(Link begin, Link end) {
		setBegin(begin);
		setEnd(end);
	}
	
	public void unset() {
		set(null, null);
	}
	
	/**
	 * Time of begin + 1
	 */
	public int getStartTime() {
		// Needs a non-null begin link; the value is the start time of the node the begin link
		// leads to.
		return begin.getTo().getStartTime();	
	}
	
	/**
	 * Time of stop + 1
	 */
	public int getStopTime() {
		// Reads the start of the node after the end link, not the last node inside the sequence.
		return end.getTo().getStartTime();
	}
	
	public boolean showArea() {
		return shown;
	}
	
	public void setShowArea(boolean showArea) {
		shown = showArea;		
	}
	
	public boolean equals(Object object) {
		if (!(object instanceof PartialSequence)) {
			return false;
		}
		PartialSequence sequence = (PartialSequence) object;
		
		if (linkEquals(begin, sequence.begin)
		    && linkEquals(end, sequence.end)
			&& marker.getName().equals(sequence.marker.getName())) {
			return true;
		}
			
		return false;
	}
	
	private boolean linkEquals(Link link1, Link link2) {
		if (link1 == null) {
			if (link2 == null) {
				return true;
			} else {
				return false;
			}
		}		
		return link1.equals(link2);
	}
	
	public String toString() {
		String text = "PartialSequence";
		if (!isSet()) {
			text += " is not set";
		} else {
			// Prints the node ids of both links, e.g. [a, b] -> [c, d].
			text += " ["+begin.getFrom().getId()+", "+begin.getTo().getId()+"]";
			text += " -> [" + end.getFrom().getId()+", "+end.getTo().getId()+"]";			
		}		
		return text;
	}



}
