package com.garravan.keplast.odc.panels.sequence;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.utils.MultiMap;

import java.util.Vector;

/**
 * This class maps aggregates to nodes, that are contained by a aggregate.
 *
 * The class additional provides functions to get siblings of a node.
  */
public class AggregateNodeMap extends MultiMap
{
	/**
	 * Wraps around by default: the first node's predecessor is the last node of its aggregate.
	 */
	public Node getPrevAggregateNode(Node node)
	{
		return getPrevAggregateNode(node, true);
	}

	/**
	 * Returns the sibling of a node, which is contained by the same aggregate and 
	 * has a lower index.
	 * If such a sibling don't exists argument wrapAround specifies, what has to happen.
	 * If it is true the last node of the aggregate returned, otherwise if false null is returned.
	 * 
	 * @param node
	 * @param wrapArround whether to wrap around, if no such sibling exists
	 * @return
	 */
	public Node getPrevAggregateNode(Node node, boolean wrapArround)
	{
		Node previousNode = null;
		if (node != null)
		{
			Vector aggNodes = (Vector) get(node.getAggregate());

			// An aggregate without registered nodes yields null even when wrapping is on.
			if(aggNodes == null) return null;

			int index = aggNodes.indexOf(node);
			// A node missing from its aggregate's list yields null.
			if (index > -1)
			{
				if (index == 0)
				{
					if (!wrapArround)
						return null;

					// In a single-node aggregate, wrapping returns the node itself.
					index = aggNodes.size() - 1;
				}
				else
				{
					index--;
				}
				previousNode = (Node) aggNodes.elementAt(index);
			}
		}
		return previousNode;
	}

	public Node getNextAggregateNode(Node node)
	{
		return getNextAggregateNode(node, true);
	}
	
	/**
	 * Returns the sibling of a node, which is contained by the same aggregate and 
	 * has a higher index.
	 * If such a sibling don't exists argument wrapAround specifies, what has to happen.
	 * If it is true the first node of the aggregate returned, otherwise if false null is returned.
	 * 
	 * @param node
	 * @param wrapArround whether to wrap around, if no such sibling exists
	 * @return
	 */
	public Node getNextAggregateNode(Node node, boolean wrapArround)
	{
		Node nextNode = null;
		if (node != null)
		{
			Vector aggNodes = (Vector) get(node.getAggregate());

			if(aggNodes == null) return null;

			int index = aggNodes.indexOf(node);
			if (index > -1)
			{
				// In a single-node aggregate, wrapping returns the node itself.
				if (index == aggNodes.size() - 1)
				{
					if (!wrapArround)
						return null;

					index = 0;
				}
				else
				{
					index++;
				}
				nextNode = (Node) aggNodes.elementAt(index);
			}
		}
		return nextNode;
	}
	
	/** 
	 * Returns a vector of nodes contained by aggregate. 
	 * 
	 * @param aggregate
	 * @return
	 */
	public Vector getNodes(Aggregate aggregate)
	{
		// Returns null for an unknown aggregate. The stored Vector itself is returned, so changes
		// to it alter the map.
		return (Vector) super.get(aggregate);
	}
}
