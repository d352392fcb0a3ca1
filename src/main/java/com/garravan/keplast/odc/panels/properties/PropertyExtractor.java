/*
 * Walks the properties of a node's action and calls back into a subclass for each property it
 * meets. The node visit methods fetch the action's property array and hand it to addProperties,
 * which dispatches each property to its type-specific visit method. Choice and list properties are
 * bracketed by begin and end hooks and descend only into the sub-properties of the choice value
 * that matches the subclass-supplied current value. The subclass therefore decides whether stored
 * or edited values steer the walk.
 */
package com.garravan.keplast.odc.panels.properties;

import com.garravan.keplast.odc.model.core.IChoiceProperty;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IControlAction;
import com.garravan.keplast.odc.model.core.IGroupAction;
import com.garravan.keplast.odc.model.core.IListProperty;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.core.IPropertyVisitor;
import com.garravan.keplast.odc.model.core.ISelectListProperty;
import com.garravan.keplast.odc.model.core.IStringProperty;
import com.garravan.keplast.odc.model.core.ITextDisplayProperty;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;

public abstract class PropertyExtractor extends NodeVisitor implements IPropertyVisitor {

	public boolean visit(DurationNode node) throws Exception {
		addProperties(node.getDurationAction().getProperties());
		return true;
	}

	public boolean visit(EventNode node) throws Exception {
		addProperties(node.getEventAction().getProperties());
		return true;
	}

	public boolean visit(MovementNode node) throws Exception {
		addProperties(node.getMovementAction().getProperties());
		return true;
	}

	public boolean visit(ShakeNode node) throws Exception {
		addProperties(node.getShakeAction().getProperties());
		// Shake, combined and move-and-duration nodes return false where the other action nodes
		// return true; the property walk itself is the same.
		return false;
	}

	public boolean visit(CombinedPlastNode node) throws Exception {
		addProperties(node.getCombinedPlastAction().getProperties());
		return false;
	}

	public boolean visit(MoveAndDurationNode node) throws Exception {
		addProperties(node.getMoveAndDurationAction().getProperties());
		return false;
	}

	public boolean visit(StartWaitStopNode node) throws Exception {
		addProperties(node.getStartWaitStopAction().getProperties());
		return true;
	}

	public boolean visit(BranchBegin begin) throws Exception {
		IControlAction action = begin.getControlAction();
		// Branch and group nodes may carry no action, in which case nothing is added.
		if (action != null) {
			addProperties(action.getProperties());
		}
		return true;
	}

	public boolean visit(GroupBegin node) throws Exception {
		IGroupAction action = node.getGroupAction();
		if (action != null) {
			addProperties(action.getProperties());
		}
		return true;
	}

	public void addProperties(IProperty[] properties) {
		// A null array is treated as empty; every element is dispatched through its own accept, so
		// the property's type picks which visit method runs.
		if (properties == null) {
			return;
		}
		for (int i = 0; i < properties.length; i++) {
			properties[i].accept(this);
		}
	}

	public void visit(IChoiceProperty property) {
		beginChoiceProperty(property);
		// The active choice is looked up from getPropertyValue, not property.getValue, so a
		// subclass reading pending edits walks the branch just picked; if no choice matches, only
		// the begin and end hooks run.
		IChoiceValue choice = property.findChoiceValue(getPropertyValue(property));
		if (choice != null) {
			addProperties(choice.getProperties());
		}
		endChoiceProperty(property);
	}

	public void visit(IListProperty property) {
		beginListProperty(property);
		IChoiceValue choice = property.findChoiceValue(getPropertyValue(property));
		if (choice != null) {
			addProperties(choice.getProperties());
		}
		endListProperty(property);
	}

	/**
	 * Visibility defaults to the property's own flag; subclasses may override this to apply their
	 * own rule.
	 */
	protected boolean isVisible(IProperty property) {
		return property.isVisible();
	}

	protected abstract Object getPropertyValue(IProperty property);

	protected abstract void beginChoiceProperty(IChoiceProperty property);

	protected abstract void endChoiceProperty(IChoiceProperty property);

	protected abstract void beginListProperty(IListProperty property);

	protected abstract void endListProperty(IListProperty property);

	public abstract void visit(IProperty property);

	public abstract void visit(IStringProperty property);

	public abstract void visit(ITextDisplayProperty property);

	public abstract void visit(ISelectListProperty property);
}
