/*
 * Builds the localized title for a node's property dialog by visiting the node. getText resets a
 * shared buffer, lets the node call back into the matching visit method, and returns whatever
 * those methods appended. Action nodes produce a title from their aggregate and action names,
 * while branch and group nodes use fixed message keys. Because the buffer is an instance field,
 * one provider should not serve overlapping getText calls.
 */
package com.garravan.keplast.odc.panels.properties;

import com.ibm.log4j.Category;
import com.ibm.log4j.Priority;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.utils.IMessageProvider;

public class PropertyDialogTitleProvider extends NodeVisitor {
	private static Category LOG = Category.getInstance(PropertyDialogTitleProvider.class.getName());
	private StringBuffer text = new StringBuffer();
	private IMessageProvider messageProvider;
	private ICoreMessageProvider coreMessageProvider;

	public PropertyDialogTitleProvider(IMessageProvider messageProvider, ICoreMessageProvider coreMessageProvider) {
		this.messageProvider = messageProvider;
		this.coreMessageProvider = coreMessageProvider;
	}

	public String getText(Node node) {
		// Clearing first keeps text from an earlier call out of the result, since the visit
		// methods only append.
		text.setLength(0);
		try {
			node.accept(this);
		} catch (Exception exc) {
			LOG.log(Priority.ERROR, "ToolTipTextProvider visitor should not throw an exception", exc);
			// On failure the exception's string form becomes the title, so the caller still
			// receives a string to display.
			return exc.toString();
		}
		return text.toString();
	}

	public boolean visit(DurationNode node) throws Exception {
		setText(node.getAggregate(), node.getDurationAction());
		return true;
	}

	public boolean visit(EventNode node) throws Exception {
		setText(node.getAggregate(), node.getEventAction());
		return true;
	}

	public boolean visit(MovementNode node) throws Exception {
		setText(node.getAggregate(), node.getMovementAction());
		return true;
	}

	public boolean visit(StartWaitStopNode node) throws Exception {
		setText(node.getAggregate(), node.getStartWaitStopAction());
		return true;
	}

	public boolean visit(ShakeNode node) throws Exception {
		setText(node.getAggregate(), node.getShakeAction());
		return true;
	}

	public boolean visit(CombinedPlastNode node) throws Exception {
		setText(node.getAggregate(), node.getCombinedPlastAction());
		return true;
	}

	public boolean visit(MoveAndDurationNode node) throws Exception {
		setText(node.getAggregate(), node.getMoveAndDurationAction());
		return true;
	}

	public boolean visit(BranchBegin node) throws Exception {
		// A branch begin that is neither a condition nor a loop appends nothing, leaving the title
		// empty unless something else was appended during the same call.
		if (node.isConditionBegin()) {
			text.append(messageProvider.getString("PropertyDialog.Condition.title"));
		} else if (node.isLoopBegin()) {
			text.append(messageProvider.getString("PropertyDialog.Loop.title"));
		}
		return true;
	}

	public boolean visit(BranchEnd node) throws Exception {
		text.append(messageProvider.getString("PropertiesPanel.Title"));
		return true;
	}

	public boolean visit(GroupBegin node) throws Exception {
		text.append(messageProvider.getString("PropertyDialog.Group.title"));
		return true;
	}

	/**
	 * Both names are resolved through the core message provider and passed as the two arguments of
	 * the Property.Title message, so the pattern behind that key decides how aggregate and action
	 * are combined.
	 */
	private void setText(Aggregate aggregate, IAction action) {
		String aggString = coreMessageProvider.getAggregateName(aggregate);
		String actionString = coreMessageProvider.getActionName(action);
		text.append(messageProvider.getString("Property.Title", aggString, actionString));
	}
}
