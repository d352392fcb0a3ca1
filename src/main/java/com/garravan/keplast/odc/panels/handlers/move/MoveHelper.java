/*
 * Queues into a shared compound command the moves of branch paths from one branch pair into
 * another. The old branch's successor and predecessor lists are paired by index, so path i runs
 * from top node i to bottom node i. Every removal is queued before any insertion, and path 0 stays
 * in the old branch.
 */
package com.garravan.keplast.odc.panels.handlers.move;

import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.commands.InsertBlockCommand;
import com.garravan.keplast.odc.panels.commands.InsertNodeCommand;
import com.garravan.keplast.odc.panels.commands.RemoveBlockCommandFactory;
import com.garravan.keplast.odc.panels.commands.RemoveBranchCommand;

import java.util.Vector;

/**
 * Hilfsklasse fuer Funktionen zum Verschieben von Bloecken
 */
public class MoveHelper
{
	protected static void moveEachBranchPath(
		BranchBegin newBranch,
		BranchBegin oldBranchBegin, 
		BranchEnd oldBranchEnd,
		GraphCompoundCommand command, IMoveContext context)
	{
		// Both vectors must have the same size and order, since elementAt(i) is read from each for
		// the same path.
		Vector topNodesInBranch =
			oldBranchBegin.getSuccessors();
		Vector bottomNodesInBranch =
			oldBranchEnd.getPredecessors();
		
		// Ausschneiden
		for (int i = 1; i < topNodesInBranch.size(); i++)
		{
			// Starting at index 1 leaves path 0 in place.
			Node topNode = (Node)
				topNodesInBranch.elementAt(i);
			Node bottomNode = (Node)
				bottomNodesInBranch.elementAt(i);
			ICommand removeCommand = 
				RemoveBlockCommandFactory.createForMove(
				topNode, bottomNode, context.getClosure());

			// On the last path of a branch with more than two paths, the old branch's removal
			// joins that path's compound remove command: with three paths it is added at i == 2,
			// and with two paths it is never added.
			if (topNodesInBranch.size() > 2 &&
				i == topNodesInBranch.size() - 1 && 
				removeCommand instanceof GraphCompoundCommand)
			{
				((GraphCompoundCommand)removeCommand).addCommand(
					new RemoveBranchCommand(oldBranchBegin));
			}
			command.addCommand(removeCommand);
		}
		
		// Einfuegen
		for (int i = 1; i < topNodesInBranch.size(); i++)
		{
			// Each moved path is inserted between the new branch's begin and end.
			Node topNode = (Node)
				topNodesInBranch.elementAt(i);
			Node bottomNode = (Node)
				bottomNodesInBranch.elementAt(i);

			command.addCommand(
				new InsertBlockCommand(
				newBranch, newBranch.getBranchEnd(),
				topNode, bottomNode));

			// For a new branch across the loop bottom, one void node goes into the matching top
			// branch for each path inserted.
			if (newBranch.isBranchBeginAcrossLoopBottom())
			{
				BranchBegin topBranch = 
					newBranch.getBranchBeginAcrossLoopTop();
				Node voidNode = 
					newBranch.getNodeFactory().createVoidNode();

				command.addCommand(
					new InsertNodeCommand(
					topBranch, topBranch.getBranchEnd(), voidNode));
			}
		}
	}
}
