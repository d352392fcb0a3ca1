/*
 * Builds one PartialSequence per marker pair, keyed by marker name. It keeps two tables:
 * currentSequences, fixed at construction, and changedSequences, a working copy that
 * createPartialSequence, removePartialSequence and hideAll edit. computeDelta compares the two
 * tables for the given names and reports to an IDeltaReceiver which markers to remove and which to
 * add. setPreviousViewSettings and setChangedViewSettings write the shown names of either table
 * into view settings.
 */
package com.garravan.keplast.odc.panels.partial.sequence;

import com.garravan.keplast.odc.model.graph.INodeFactory;
import com.garravan.keplast.odc.model.graph.Link;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.traversal.NodeTraverser;
import com.garravan.keplast.odc.panels.sequence.IViewSettings;

import java.util.Enumeration;
import java.util.Hashtable;

public class PartialSequences {

	private INodeFactory factory;

	private Hashtable currentSequences;
	private Hashtable changedSequences;

	public PartialSequences(INodeFactory factory, MarkerBegin[] markerBegins,
			IViewSettings viewSettings) {
		this.factory = factory;
		currentSequences = create(markerBegins, viewSettings);
		changedSequences = copy(currentSequences);
	}

	/**
	 * @param markerBegins
	 * @return Hashtable with PartialSequences
	 */
	private Hashtable create(MarkerBegin[] markerBegins,
			IViewSettings viewSettings) {
		Hashtable table = new Hashtable();
		for (int i = 0; i < markerBegins.length; i++) {
			MarkerBegin markerBegin = markerBegins[i];
			// The begin link joins the node getPredecessor finds before the begin marker to the
			// node getSuccessor finds after it. The end link is built the same way around the
			// matching MarkerEnd.
			Link begin = new Link(getPredecessor(markerBegin),
					getSuccessor(markerBegin));
			Link end = new Link(
					this.getPredecessor(markerBegin.getMarkerEnd()),
					this.getSuccessor(markerBegin.getMarkerEnd()));
			boolean shown = viewSettings.isPartialSequenceShown(markerBegin
					.getName());
			PartialSequence partial = new PartialSequence(markerBegin, begin,
					end, shown);
			// Hashtable throws NullPointerException on a null name, and a repeated name replaces
			// the earlier entry.
			table.put(markerBegin.getName(), partial);
		}
		return table;
	}

	public Node getPredecessor(Node node) {
		// Walks backward from the first predecessor with SkipMarkerNodeVisitor. The catch turns
		// the exception that the traversal declares into an unchecked IllegalStateException.
		try {
			Node predecessor = node.getFirstPredecessor();
			return NodeTraverser.traverseBackward(predecessor,
					new SkipMarkerNodeVisitor());
		} catch (Exception e) {
			throw new IllegalStateException(
					"NodeVisitor should not throw an exception!");
		}
	}

	public Node getSuccessor(Node node) {
		try {
			Node successor = node.getFirstSuccessor();
			return NodeTraverser.traverseForward(successor,
					new SkipMarkerNodeVisitor());
		} catch (Exception e) {
			throw new IllegalStateException(
					"NodeVisitor should not throw an exception!");
		}
	}

	private Hashtable copy(Hashtable currSequences) {
		Hashtable table = new Hashtable();
		Enumeration it = currSequences.elements();
		while (it.hasMoreElements()) {
			PartialSequence sequence = (PartialSequence) it.nextElement();
			MarkerBegin marker = sequence.getMarker();
			// The marker is rebuilt through its own factory with the same name and both start
			// times, so edits to working-copy markers leave currentSequences untouched. The begin
			// and end links are passed on as the same references.
			MarkerBegin markerCopy = copy(marker);
			PartialSequence copy = new PartialSequence(markerCopy, sequence
					.getBegin(), sequence.getEnd(), sequence.showArea());
			table.put(marker.getName(), copy);
		}
		return table;
	}

	private MarkerBegin copy(MarkerBegin marker) {
		MarkerBegin copy = marker.getNodeFactory().createMarkerPair(
				marker.getName());
		copy.setStartTime(marker.getStartTime());
		copy.getMarkerEnd().setStartTime(marker.getMarkerEnd().getStartTime());
		return copy;
	}

	public boolean hasPartialSequence(String markerName) {
		return changedSequences.containsKey(markerName);
	}

	public PartialSequence getPartialSequence(String markerName) {
		return (PartialSequence) changedSequences.get(markerName);
	}

	public PartialSequence createPartialSequence(String markerName) {
		if (hasPartialSequence(markerName)) {
			throw new IllegalArgumentException("PartialSequence exists already!");
		}
		MarkerBegin marker = factory.createMarkerPair(markerName);
		// A newly created sequence has no begin or end link and starts hidden.
		PartialSequence sequence = new PartialSequence(marker, null, null,
				false);
		changedSequences.put(markerName, sequence);
		return sequence;
	}

	public void removePartialSequence(String markerName) {
		changedSequences.remove(markerName);
	}
	
	public void hideAll() {
		Enumeration it = changedSequences.elements();
		while (it.hasMoreElements()) {
			PartialSequence sequence = (PartialSequence) it.nextElement();
			sequence.setShowArea(false);
		}
	}

	public void computeDelta(String[] positionMarkerNames,
			IDeltaReceiver receiver) {
		// Only the listed names are compared, and entries under other names are never reported.
		for (int i = 0; i < positionMarkerNames.length; i++) {
			String markerName = positionMarkerNames[i];
			PartialSequence oldSequence = (PartialSequence) currentSequences
					.get(markerName);
			PartialSequence newSequence = getPartialSequence(markerName);
			// For a changed name the old marker is removed before any add. If the new sequence is
			// missing or not set, only the removal is sent. For example, a name dropped from the
			// working copy yields receiver.remove(oldMarker) and no add.
			if (hasChanged(oldSequence, newSequence)) {
				if (oldSequence != null) {
					receiver.remove(oldSequence.getMarker());
				}
				if (newSequence != null && newSequence.isSet()) {
					receiver.add(newSequence.getMarker(), newSequence
							.getBegin(), newSequence.getEnd());
				}
			}

		}
	}

	public Hashtable getCurrentSequencesTable() {
		return currentSequences;
	}

	public void setPreviousViewSettings(IViewSettings settings) {
		setViewSettings(currentSequences, settings);
	}

	public void setChangedViewSettings(IViewSettings settings) {
		setViewSettings(changedSequences, settings);
	}

	private void setViewSettings(Hashtable sequences, IViewSettings settings) {
		Enumeration it = sequences.elements();
		// Clearing first leaves the settings naming exactly this table's shown sequences, with
		// nothing kept from an earlier call.
		settings.getShownPartialSequences().clear();
		while (it.hasMoreElements()) {
			PartialSequence sequence = (PartialSequence) it.nextElement();
			if (sequence.showArea()) {
				String name = sequence.getMarker().getName();
				settings.getShownPartialSequences().add(name);
			}
		}
	}

	private boolean hasChanged(PartialSequence oldSequence,
			PartialSequence newSequence) {
		// With no old entry, only a set new sequence counts as a change. With an old entry, any
		// inequality counts, including a removed entry, since equals(null) is false under the
		// equals contract.
		if (oldSequence == null) {
			if (newSequence != null && newSequence.isSet()) {
				return true;
			} else {
				return false;
			}
		} else {
			return !oldSequence.equals(newSequence);
		}
	}
}
