/*
 * Runs a panel mode in which the user picks a target for a selection that is being moved. activate
 * captures the panel's current selection as the selection to move, excludes its closure from
 * further picking and switches to single selection; picking a target opens a pop-up of move
 * actions, each of which receives this handler as its IMoveContext. deactivate restores the saved
 * selection mode and an enabled-nodes filter, and reselects the moved nodes. The context getters
 * read fields set in activate, so they need activate to have run first.
 */
package com.garravan.keplast.odc.panels.handlers.move;

import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BlockKind;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.selection.EnabledNodesSelectionFilter;
import com.garravan.keplast.odc.model.graph.selection.ExcludeNodesSelectionFilter;
import com.garravan.keplast.odc.model.graph.selection.ISelection;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.SelectionMode;
import com.garravan.keplast.odc.panels.actions.BeginEditAction;
import com.garravan.keplast.odc.panels.actions.IAction;
import com.garravan.keplast.odc.panels.actions.IActionSet;
import com.garravan.keplast.odc.panels.actions.ToggleMultiSelectionAction;
import com.garravan.keplast.odc.panels.handlers.ExcludeNodeSubsetOverpaintProvider;
import com.garravan.keplast.odc.panels.handlers.SelectMultipleNodesHandler;
import com.garravan.keplast.odc.utils.Set;

import java.util.Vector;

public class MoveHandler extends SelectMultipleNodesHandler implements
		IMoveContext
{

	/**
	 * Saved by activate and restored by deactivate.
	 */
	private SelectionMode oldSelectionMode;

	/**
	 * Null until activate runs, so getClosure and containsGroup throw a NullPointerException if
	 * called earlier.
	 */
	private ISelection selectionToMove;

	/**
	 * The first selected block, or a block spanning the whole branch when an entire branch is
	 * selected.
	 */
	private Block block;

	public MoveHandler(IGraphPanel graphPanel)
	{
		super(graphPanel);
	}

	/* (non-Javadoc)
	 * @see com.garravan.keplast.odc.panels.handlers.SelectMultipleNodesHandler#isReverseMultiSelectionModeSupported()
	 */
	protected boolean isReverseMultiSelectionModeSupported()
	{
		return false;
	}

	public boolean canLeaveEditingMode()
	{
		return false;
	}

	public ISelection getSelectionToMove()
	{
		return selectionToMove;
	}

	public Block getBlockToMove()
	{
		return block;
	}

	public Set getClosure()
	{
		return selectionToMove.getClosure();
	}

	public boolean containsGroup()
	{
		return selectionToMove.containsGroup();
	}

	void setSelectionToMove(ISelection selectionToMove)
	{
		this.selectionToMove = selectionToMove;
		// The selection must hold at least one block; with none, indexing the empty array throws
		// ArrayIndexOutOfBoundsException.
		this.block = selectionToMove.getBlocks()[0];
		// When an entire branch is selected, the block is widened to run from the branch begin to
		// the branch end, so the move carries the whole branch.
		if (selectionToMove.isEntireBranchSelected())
		{
			BranchBegin branchBegin = 
				selectionToMove.getBranchBegin();
			BranchEnd branchEnd = 
				selectionToMove.getBranchEnd();
			block = new Block(
				branchBegin, branchEnd);
		}
	}

	public void activate()
	{
		IGraphPanel panel = getGraphPanel(); 
		panel.setShowAggregateSelection(false);
		panel.setAggregateSelectionChangeable(false);
		panel.setSequenceSelectionChangeable(true);

		// The overpaint set is built from the nodes selected at activation, before the selection
		// is replaced below.
		panel.setOverpaintSequenceParts(
			new ExcludeNodeSubsetOverpaintProvider(
				new Set(panel.getSelection().getNodes())));
		// Saved before the mode is forced to SINGLE, so deactivate can restore it.
		oldSelectionMode = panel.getSelectionMode();
		// Captured before the panel's selected sequence parts are reset on the next line.
		setSelectionToMove(panel.getSelection());

		panel.setSelectedSequenceParts(null);
		// Excluding the closure keeps the nodes being moved from being picked as their own target.
		panel.setSequenceSelectionFilter(
			new ExcludeNodesSelectionFilter(getSelectionToMove().getClosure()));
		panel.setSelectionMode(SelectionMode.SINGLE);
		
		// Runs last, after the panel state for this mode is in place.
		super.activate();
	}

	public void deactivate()
	{
		IGraphPanel panel = getGraphPanel(); 
		// Undoes the overpaint, mode and filter set in activate.
		panel.setOverpaintSequenceParts(null);
		panel.setSelectionMode(oldSelectionMode);
		panel.setSequenceSelectionFilter(
			new EnabledNodesSelectionFilter());
		// Reselects the moved nodes so they remain selected when the mode ends.
		panel.setSelectedSequenceNodes(
			getSelectionToMove().getNodes());

		super.deactivate();
	}

	protected void multipleNodesSelected()
	{
		// A multi-node pick has no single click point, so -1, -1 is passed as the menu position.
		openInsertPositionPopUpMenu(-1, -1);
	}

	protected void singleNodeSelected(int mouseX, int mouseY)
	{
		openInsertPositionPopUpMenu(
			mouseX, mouseY);
	}

	private void openInsertPositionPopUpMenu(int mouseX, int mouseY)
	{
		IGraphPanel panel = getGraphPanel(); 
		// An empty selection opens no menu.
		if (panel.getSelection().isEmpty())
			return;
		
		panel.openPopupMenu(
			createInsertActions(), mouseX, mouseY);
	}

	private IAction[] createInsertActions()
	{
		IGraphPanel panel = getGraphPanel(); 
		// Entries are shown in the order they are added.
		Vector actions = new Vector(6);
		
		// At the main loop's begin, only moving before it or into the loop through branch 0 is
		// offered.
		if (isMainLoopSelected())
		{
			actions.addElement(new MoveBeforeAction(panel, this));
			actions.addElement(new MoveInBranchAction(panel, "Position.After", 
				BlockKind.LOOP, 0, this));
		}
		else
		if (isMainLoopEndSelected())
		{
			// At the main loop's end, the block can go into the loop or after it.
			actions.addElement(new MoveInBranchAction(panel, "Position.Before", 
				BlockKind.LOOP, 0, this));
			actions.addElement(new MoveAfterAction(panel, this));
		}
		else
		{
			// Any other target gets before, a parallel entry and after, then branch entries and
			// the start-condition dialog; for example, a condition gives six entries: before,
			// parallel, after, then (branch 0), else (branch 1) and the dialog.
			actions.addElement(new MoveBeforeAction(panel, this));
			// A block across a cycle gets the across-cycle variant of the parallel move.
			if (isBlockAcrossCycleSelected())
				actions.addElement(
					new MoveParallelAcrossCycleAction(panel, this));
			else
				actions.addElement(new MoveParallelAction(panel, this));
			actions.addElement(new MoveAfterAction(panel, this));
			
			if (isConditionSelected())
			{
				actions.addElement(new MoveInBranchAction(panel, "Position.ThenBranch", 
					BlockKind.CONDITION, 0, this));
				actions.addElement(new MoveInBranchAction(panel, "Position.ElseBranch", 
					BlockKind.CONDITION, 1, this));
			}
			else
			if (isLoopSelected())
			{
				actions.addElement(new MoveInBranchAction(panel, "Position.LoopBranch", 
					BlockKind.LOOP, 0, this));
			}
			actions.addElement(
				new OpenMoveParallelWithStartConditionDialogAction(panel, this));
		}
		
		// Copies the Vector into the array form that openPopupMenu receives.
		IAction[] result = new IAction[actions.size()];
		actions.copyInto(result);
		return result;
	}

	protected void fillActionSet(IActionSet actionSet)
	{
		super.fillActionSet(actionSet);
		// Registers the begin-edit and multi-selection toggle actions, plus the view actions, in
		// addition to the inherited set.
		actionSet.addAction(
			"move", new BeginEditAction(getGraphPanel()));
		actionSet.addAction(
			"multiSelection", new ToggleMultiSelectionAction(getGraphPanel()));
		registerViewActions(actionSet);
	}
}
