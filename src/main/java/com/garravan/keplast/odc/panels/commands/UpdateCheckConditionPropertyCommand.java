/*
 * Writes the physical position of each given check position into the matching check-condition
 * record of the node's graph, then bumps a shared sequence counter. The constructor calls
 * node.accept(this), which dispatches to one of the visit overloads below; that overload stores
 * the node's action in nodeAction, which execute needs. For each check position, execute builds
 * one identifier from this node's action and one from the check position node's condition action.
 * It then looks for the record whose moveInEndPos and relatedMovement match them and writes the
 * position to that record's value.
 */
package com.garravan.keplast.odc.panels.commands;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IChildAction;
import com.garravan.keplast.odc.model.graph.CheckPosition;
import com.garravan.keplast.odc.model.graph.CheckPositionSet;
import com.garravan.keplast.odc.model.graph.CheckPositionSetEnumeration;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.model.io.CheckPositionElement;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.model.io.RawElementIdentifier2;

/**
 * <p>
 * Updates the PhysicalCheckPosition property of a CheckCondition
 * </p>
 */
public class UpdateCheckConditionPropertyCommand extends NodeVisitor implements ICommand {

	/**
	 * Supplies the moveInEndPos side of the lookup: its aggregate gives component id and index,
	 * and its action gives move id and direction.
	 */
	private Node node;
	/**
	 * Set only by the visit overload that node.accept dispatches to; stays null if accept throws
	 * before a visit method runs.
	 */
	private IAction nodeAction;
	/**
	 * Each element is looked up and written on its own, so one failed element does not stop the
	 * others.
	 */
	private CheckPositionSet checkPositions;
	private static Category LOG = Category.getInstance(UpdateCheckConditionPropertyCommand.class.getName());

    /**
     * Creates a UpdateCheckConditionPropertyCommand using node as delayed movement and checkPositions as moveconditions
     * @param node the current Node
     * @param checkPositions the CheckPositions
     */
    public UpdateCheckConditionPropertyCommand(Node node, CheckPositionSet checkPositions) {
        this.node = node;


        // get action
        nodeAction = null;
        try {
            // Double dispatch into a visit method below. An exception here is only logged, and
            // nodeAction keeps its null.
            node.accept(this);
        } catch (Exception ex) {
            LOG.error(ex);
        }

        this.checkPositions = checkPositions;

    }

    public void execute() {

		// get elements of check condition
		CheckPositionElement checkPositionEl = node.getGraph().getCheckPositionElement();
		// These identifier values do not change between check positions, so they are computed once
		// before the loop.
		CheckPositionElement.InstanceData[] instances = checkPositionEl.instanceData;

		// get data for this movement to find correct instancedata
		int myComponentId = node.getAggregate().getId();
		// Aggregate instances count from 0 here but records store them from 1, so instance 0
		// matches componentIndex 1.
		int myComponentIndex = node.getAggregate().getInstance() + 1; // 1 based
		int myMoveId = nodeAction.getId();
		int myDir = nodeAction.getDir();
		// -1 turns off the count comparison, so any instance matches. A child action sets instance
		// plus one instead, for example child instance 2 must match count 3.
		int myInstance = -1; // checkall
		if (nodeAction instanceof IChildAction) {
			myInstance = ((IChildAction) nodeAction).getInstance() + 1; // 1 based
		}

        // run through check positions, find the checkposition element and update the property
        CheckPositionSetEnumeration enumeration = checkPositions.elements();
        while (enumeration.hasMoreElements()) {
            CheckPosition current = enumeration.nextCheckPosition();

            // get data for the movementnode of the checkposition
            int condComponentId = current.getNode().getAggregate().getId();
            int condComponentIndex = current.getNode().getAggregate().getInstance() + 1; // 1 based
            int condMoveId = current.getNode().getConditionAction().getId();
            int condDir = current.getNode().getConditionAction().getDir();
            int condInstance = -1; // checkall
            if (current.getNode().getConditionAction() instanceof IChildAction) {
                condInstance = ((IChildAction) current.getNode().getConditionAction()).getInstance() + 1; // 1 based
            }

            // find instancedata record in checkpositionelement
            CheckPositionElement.InstanceData myData = null;
            // Linear search in which the first record that matches both identifiers wins. An
            // exception while reading one record's fields is swallowed, so that record is skipped
            // and the scan goes on.
            for (int i = 0; i < instances.length; i++) {
                RawElementIdentifier2 moveIn = instances[i].moveInEndPos;
                try {
                    // The negated clause is true for any count when myInstance is -1. When
                    // myInstance is 0 or more, it holds only if the count equals it.
                    if (moveIn.getComponentId().getIntValue() == myComponentId
                        && moveIn.getComponentIndex().getIntValue() == myComponentIndex
                        && moveIn.getMoveId().getIntValue() == myMoveId
                        && moveIn.getDir().getIntValue() == myDir
                        && !(myInstance >= 0 && moveIn.getCount().getIntValue() != myInstance)) // instance of movement


                    {
                        // first part of identifier found, look for movement
                        RawElementIdentifier2 move = instances[i].relatedMovement;
                        if (move.getComponentId().getIntValue() == condComponentId
                            && move.getComponentIndex().getIntValue() == condComponentIndex
                            && move.getMoveId().getIntValue() == condMoveId
                            && move.getDir().getIntValue() == condDir
                            && !(condInstance >= 0 && move.getCount().getIntValue() != condInstance)) // instance of movement
                        {
                            // found it!
                            myData = instances[i];
                            break;
                        }
                    }
                } catch (Exception ex) {
                    // ignore errors
                }
            }

            // if found, set new physical position
            try {
                if (myData != null) {
                    // The local variable is set and the same Double is also written through
                    // HmiVariableService.
                    KVariable rTemp = myData.value;
                    // set PhysicalPosition
                    Double rTemp2 = new Double(current.getPhysicalPosition());
                    rTemp.setValue(rTemp2);
                    HmiVariableService.getService().writeValue(rTemp, rTemp2);
                } else {
                    // With no matching record, this position is only logged and nothing is written
                    // for it.
                    LOG.error(new StringBuffer("Could not find checkcondition to update for ").append(node).toString());
                }
            } catch (Exception ex) {
                LOG.error(ex);
            }
        }

        // Runs once after the loop, even when some positions failed.
        refreshProperties();

	}

    /**
     * Increases counter to refresh properties window
     *
     */
    private void refreshProperties() {
		try {
			// Reads the counter and writes it back plus one, so 7 becomes 8. A failure while
			// getting, reading or writing it is only logged.
			KVariable var = IOSupport.getVariable("ODC1.sv_iODCSequenceUpdated", false);
            HmiVariableService.getService().writeValue(var, new Integer(var.getIntValue() + 1));

		} catch (Exception ex) {
            LOG.error(ex);
		}
	}

    /**
     * redo and undo have empty bodies, in line with canRedo and canUndo both returning false.
     */
    public void redo() {
	}

    public void undo() {
	}

    public boolean visit(MovementNode node) throws Exception {
        nodeAction = node.getMovementAction();
        return true;
    }

    public boolean visit(DurationNode node) throws Exception {
        nodeAction = node.getDurationAction();
        return true;
    }

    public boolean visit(EventNode node) throws Exception {
        nodeAction = node.getEventAction();
        return true;
    }

    /**
     * StartWaitStopNode takes its duration action, the same getter as DurationNode uses.
     */
    public boolean visit(StartWaitStopNode node) throws Exception {
        nodeAction = node.getDurationAction();
        return true;
    }

    public boolean visit(ShakeNode node) throws Exception {
        nodeAction = node.getShakeAction();
        return true;
    }

    public boolean visit(CombinedPlastNode node) throws Exception {
        nodeAction = node.getCombinedPlastAction();
        return true;
    }
    
    public boolean visit(MoveAndDurationNode node) throws Exception {
        nodeAction = node.getMoveAndDurationAction();
        return true;
    }

    public boolean canRedo() {
		return false;
	}

    public boolean canUndo() {
		return false;
	}
}
