/*
 * Gives each aggregate a starting position before the sequence is drawn. resetInitialPositions
 * first sets a default from the aggregate's own action list: 0 when its alignment is LEFT, 999 for
 * any other alignment, and -1 when it has no movement, shake, move-and-duration or combined
 * action. The visit methods then overwrite that value as nodes are visited; LayoutManager visits
 * them in topological order, so the last such node wins. Shake nodes only fill a position that is
 * still -1.
 */
package com.garravan.keplast.odc.panels.sequence.layout;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.Alignment;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.ICombinedPlastAction;
import com.garravan.keplast.odc.model.core.IMoveAndDurationAction;
import com.garravan.keplast.odc.model.core.IMovementAction;
import com.garravan.keplast.odc.model.core.IShakeAction;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.model.graph.ShakeNode;

import java.util.Enumeration;

class InitialPositionCalculator extends NodeVisitor
{
	public void resetInitialPositions(Aggregate[] aggregates)
	{
		for (int i = 0; i < aggregates.length; i++)
		{
			Aggregate aggregate = aggregates[i];

			aggregate.setInitialPosition(getDefaultPosition(aggregate));
		}
	}

	/**
	 * The -1 returned here is the marker that visit(ShakeNode) tests, so it must stay distinct
	 * from the two aligned defaults.
	 */
	private int getDefaultPosition(Aggregate aggregate)
	{
		if (containsMovements(aggregate.getActions().elements()))
		{
			Alignment alignment = aggregate.getInitialPositionAlignment();

			if (alignment == Alignment.LEFT)
				return 0;
			else
				return 999;
		}
		else
			return -1;
	}

	/**
	 * Stops at the first action of any of the four kinds; an empty enumeration gives false, and so
	 * a default of -1.
	 */
	private boolean containsMovements(Enumeration e)
	{
		while (e.hasMoreElements())
		{
			IAction action = (IAction) e.nextElement();

			if (action instanceof IMovementAction)
				return true;

			if (action instanceof IShakeAction)
				return true;

			if (action instanceof IMoveAndDurationAction)
				return true;

			if (action instanceof ICombinedPlastAction)
				return true;
		}

		return false;
	}

	/**
	 * This runs after resetInitialPositions, so it replaces the aligned default unconditionally.
	 */
	public boolean visit(MovementNode node) throws Exception
	{
		Aggregate aggregate = node.getAggregate();
		IMovementAction movementAction = node.getMovementAction();

		aggregate.setInitialPosition(movementAction.getPosition());

		return true;
	}

	public boolean visit(ShakeNode node) throws Exception
	{
		Aggregate aggregate = node.getAggregate();
		// A shake only supplies a position when no default was set. After the reset, that holds
		// only for aggregates whose own actions include none of the four kinds.
		if (aggregate.getInitialPosition() == -1)
			aggregate.setInitialPosition(node.getShakeAction().getShakePosition());

		return true;
	}

	public boolean visit(MoveAndDurationNode node) throws Exception
	{
		Aggregate aggregate = node.getAggregate();
		IMoveAndDurationAction moveAndDurationAction = node.getMoveAndDurationAction();

		aggregate.setInitialPosition(moveAndDurationAction.getPosition());

		return true;
	}
	
	public boolean visit(CombinedPlastNode node) throws Exception
	{
		Aggregate aggregate = node.getAggregate();
		ICombinedPlastAction combinedPlastAction = node.getCombinedPlastAction();

		aggregate.setInitialPosition(combinedPlastAction.getPosition());

		return true;
	}

}
