/*
 * Writes a new position and a reference flag into the start-condition record that links a delayed
 * node's action to the start condition node's action. The constructor calls
 * delayedNode.accept(this) so that one visit overload stores the delayed node's action. execute
 * builds two identifiers, one from the delayed node and its action and one from the condition node
 * and its condition action. It scans the records once for the one whose delayedMovement and
 * relatedMovement match them, then writes position to its value and bReferenceUsed to its
 * kboolCondition, and bumps the shared sequence counter.
 */
package com.garravan.keplast.odc.panels.commands;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IChildAction;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.model.io.RawElementIdentifier2;
import com.garravan.keplast.odc.model.io.StartConditionElement;

/**
 * <p>
 * Updates the Position property of a StartCondition
 * </p>
 */
public class UpdateStartConditionPropertyCommand extends NodeVisitor implements ICommand {

	/**
	 * Supplies the delayedMovement side of the lookup: aggregate id and index, plus move id and
	 * direction from its action.
	 */
	private Node delayedNode;
	/**
	 * Set only by the visit overload reached from delayedNode.accept; stays null if accept throws
	 * first.
	 */
	private IAction delayedNodeAction;
	/**
	 * Written as a Double into the matched record's value.
	 */
	private double position;
	/**
	 * Written as a Boolean into the matched record's kboolCondition.
	 */
	private boolean bReferenceUsed;
	/**
	 * Its node's aggregate and condition action give the identifier matched against
	 * relatedMovement.
	 */
	private StartCondition condition;
	private static Category LOG = Category.getInstance(UpdateStartConditionPropertyCommand.class.getName());

    /**
     * Creates a UpdateStartConditionPropertyCommand where the start condition position will be updated with the given new position
     */
    public UpdateStartConditionPropertyCommand(StartCondition condition, Node delayedNode, double position, boolean bReferenceUsed) {
        this.condition = condition;
        this.delayedNode = delayedNode;

        // get action
        delayedNodeAction = null;
        try {
            // Double dispatch into a visit method below; an exception is only logged.
            delayedNode.accept(this);
        } catch (Exception ex) {
            LOG.error(ex);
        }

        this.position = position;
        this.bReferenceUsed = bReferenceUsed;

    }

    public void execute() {
		// get elements of start condition
		StartConditionElement startConditionEl = delayedNode.getGraph().getStartConditionElement();
		StartConditionElement.InstanceData[] instances = startConditionEl.instanceData;

		// get data for this movement to find correct instancedata
		int myComponentId = delayedNode.getAggregate().getId();
		// Stored 1 based, so aggregate instance 0 must match componentIndex 1.
		int myComponentIndex = delayedNode.getAggregate().getInstance() + 1; // 1 based
		int myMoveId = delayedNodeAction.getId();
		int myDir = delayedNodeAction.getDir();
		// -1 skips the count comparison; a child action with instance 1 must instead match count
		// 2.
		int myInstance = -1; // checkall
		if (delayedNodeAction instanceof IChildAction) {
			myInstance = ((IChildAction) delayedNodeAction).getInstance() + 1; // 1 based
		}

		// Only one condition is involved, so both identifiers are built once before the scan.
		int condComponentId = condition.getNode().getAggregate().getId();
		int condComponentIndex = condition.getNode().getAggregate().getInstance() + 1; // 1 based
		int condMoveId = condition.getNode().getConditionAction().getId();
		int condDir = condition.getNode().getConditionAction().getDir();
		int condInstance = -1; // checkall
		if (condition.getNode().getConditionAction() instanceof IChildAction) {
			condInstance = ((IChildAction) condition.getNode().getConditionAction()).getInstance() + 1; // 1 based
		}

		// find correct instancedata
		StartConditionElement.InstanceData myData = null;
		// Takes the first record that matches both identifiers. A record whose fields throw while
		// being read is skipped and the scan continues.
		for (int i = 0; i < instances.length; i++) {
            RawElementIdentifier2 moveDelayed = instances[i].delayedMovement;
            RawElementIdentifier2 moveStart = instances[i].relatedMovement;

            try {

                // check if instancedata is the one from the delayedmovement
				if (moveDelayed.getComponentId().getIntValue() == myComponentId && moveDelayed.getComponentIndex().getIntValue() == myComponentIndex
                    && moveDelayed.getMoveId().getIntValue() == myMoveId && moveDelayed.getDir().getIntValue() == myDir
                    && !(myInstance >= 0 && moveDelayed.getCount().getIntValue() != myInstance)) // instance of movement
                {
					// check if start movement is ok
					if (moveStart.getComponentId().getIntValue() == condComponentId && moveStart.getComponentIndex().getIntValue() == condComponentIndex
                        && moveStart.getMoveId().getIntValue() == condMoveId && moveStart.getDir().getIntValue() == condDir
                        && !(condInstance >= 0 && moveStart.getCount().getIntValue() != condInstance)) // instance of movement
                    {
						myData = instances[i];
						break;
					}
				}
			} catch (Exception ex) {
				// ignore errors
			}
		}

		// update data
		try {
            // Each write sits in its own try block, so a failure in the position write still lets
            // the flag write and the refresh run.
            KVariable rTemp = myData.value;

            // set value
            Double rTemp2 = new Double(position);
            rTemp.setValue(rTemp2);
            // Sets the local variable and also writes the same value through HmiVariableService.
            HmiVariableService.getService().writeValue(rTemp, rTemp2);
        } catch (Exception ex) {
            LOG.error(ex);
        }

		try {
			// The flag goes to the same record's boolean variable, found by the same search as the
			// position.
			KBoolean bTemp = myData.kboolCondition;

            // set value
            Boolean bTemp2 = new Boolean(bReferenceUsed);
            bTemp.setValue(bTemp2);
            HmiVariableService.getService().writeValue(bTemp, bTemp2);
		} catch (Exception ex) {
			LOG.error(ex);
		}

		refreshProperties();

	}

    /**
     * Increases counter to refresh properties window
     *
     */
    private void refreshProperties() {
		try {
			KVariable var = IOSupport.getVariable("ODC1.sv_iODCSequenceUpdated", false);
            // Increments the shared counter by one, so 3 becomes 4. Any failure is only logged.
            HmiVariableService.getService().writeValue(var, new Integer(var.getIntValue() + 1));

		} catch (Exception ex) {
            LOG.error(ex);
		}
	}

    /**
     * Empty bodies, matching canRedo and canUndo both returning false.
     */
    public void redo() {
	}

    public void undo() {
	}

    public boolean visit(MovementNode node) throws Exception {
        delayedNodeAction = node.getMovementAction();
        return true;
    }

    public boolean visit(DurationNode node) throws Exception {
        delayedNodeAction = node.getDurationAction();
        return true;
    }

    public boolean visit(EventNode node) throws Exception {
        delayedNodeAction = node.getEventAction();
        return true;
    }

    /**
     * StartWaitStopNode uses getDurationAction, the same getter as DurationNode.
     */
    public boolean visit(StartWaitStopNode node) throws Exception {
        delayedNodeAction = node.getDurationAction();
        return true;
    }

    public boolean visit(ShakeNode node) throws Exception {
        delayedNodeAction = node.getShakeAction();
        return true;
    }

    public boolean visit(CombinedPlastNode node) throws Exception {
        delayedNodeAction = node.getCombinedPlastAction();
        return true;
    }

    public boolean visit(MoveAndDurationNode node) throws Exception {
        delayedNodeAction = node.getMoveAndDurationAction();
        return true;
    }

    public boolean canRedo() {
		return false;
	}

    public boolean canUndo() {
		return false;
	}

}
