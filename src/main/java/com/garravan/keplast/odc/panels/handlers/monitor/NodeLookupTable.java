package com.garravan.keplast.odc.panels.handlers.monitor;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.graph.GraphSupport;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A node lookup table is a helper class for finding nodes in a complete graph
 * using an aggregate.
 */
public class NodeLookupTable {
	/**
	 * For each aggregate used within the specified graph its corresponding
	 * nodes are stored within this hash table.
	 */
	private Hashtable aggregateToNodeArrayMap = new Hashtable();
	
	/**
	 * Hidden nodes and nodes of disabled aggregates are skipped. The first pass collects nodes per
	 * aggregate in graph order; the second turns each list into a node array.
	 */
	public NodeLookupTable(Aggregate[] aggregates, com.garravan.keplast.odc.model.graph.Node[] nodes) {
		super();
		
		// collect visible nodes for each enabled aggregate
		for (int i = 0; i < nodes.length; i++) {
			com.garravan.keplast.odc.model.graph.Node node = nodes[i];
			if (node.isHidden()) {
				continue;
			}
			
			Aggregate aggregate = node.getAggregate();
			if (!aggregate.isEnabled()) {
				continue;
			}
			
			Vector vector = (Vector) aggregateToNodeArrayMap.get(aggregate);
			if (vector == null) {
				vector = new Vector();
				aggregateToNodeArrayMap.put(aggregate, vector);
			}
			vector.addElement(node);
		}
		
		// create arrays of nodes for each aggregate 
		for (int i = 0; i < aggregates.length; i++) {
			Aggregate aggregate = aggregates[i];
			Vector vector = (Vector) aggregateToNodeArrayMap.get(aggregate);
			if (vector != null) {
				aggregateToNodeArrayMap.put(aggregate, GraphSupport.toNodeArray(vector));
			}
		}
	}
	
	/**
	 * Returns all nodes of the specified aggregate. 
	 * 
	 * @param aggregate the aggregate to investigate
	 * @return all nodes of the specified aggregate
	 */
	public com.garravan.keplast.odc.model.graph.Node[] getNodes(Aggregate aggregate) {
		// Returns null for aggregates without visible nodes.
		return (com.garravan.keplast.odc.model.graph.Node[]) aggregateToNodeArrayMap.get(aggregate);
	}
	
	/**
	 * Returns the index of the last node of the specified list which starts
	 * (including its delay) at or before the specified point in time, or the
	 * last index if there is no such node.
	 * 
	 * @param nodes the nodes to search
	 * @param startTime the point in time
	 * @return the index of the found node
	 */
	public int getIndexOf(com.garravan.keplast.odc.model.graph.Node[] nodes, int startTime) {
		// Scans backwards so the last matching node wins. With start times 0, 10, 20 and startTime
		// 15, index 1 is returned; with startTime -5 no node matches and the last index, 2, is
		// returned. An empty array gives -1.
		for (int i = nodes.length - 1; i >= 0; i--) {
			com.garravan.keplast.odc.model.graph.Node node = nodes[i];
			if (node.getStartTimeWithDelay() <= startTime) {
				return i;
			}
		}
		return nodes.length - 1;
	}
	
}
