/*
 * Checks a parsed template document against the actions available in a TemplateContext and records
 * problems in a Status instead of throwing them. validate walks the document through the base
 * visitor's per-element callbacks. Each callback either throws TemplateVisitorException, which
 * stops the walk and becomes the only status message, or records state in the fields. References
 * from start conditions and check positions are only collected during the walk and matched against
 * node ids afterwards, because a reference may come before the node it names. Counters, ids and
 * translations live in the instance, so reusing a validator carries them into the next document.
 */
package com.garravan.keplast.odc.model.templates;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IChildAction;
import com.garravan.keplast.odc.model.core.IParentAction;
import com.garravan.keplast.odc.model.core.IProvideConditionAction;
import com.garravan.keplast.odc.model.graph.Status;
import com.garravan.keplast.odc.model.io.Device;
import com.garravan.keplast.odc.model.io.Element;
import com.garravan.keplast.odc.utils.IMessageProvider;
import com.garravan.keplast.odc.utils.Set;
import com.sun.xml.tree.XmlDocument;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class TemplateValidator extends TemplateVisitor {

	private final TemplateContext context;
	/**
	 * Maps translation keys to display text. visitTranslation fills it and visitNode reads it to
	 * name a missing component or movement, so only translations that come earlier in walk order
	 * than the failing node are used.
	 */
	private final Hashtable typeToNameMap;
	/**
	 * Holds the ids declared on node elements and the ids named by ref attributes; the two sets
	 * are compared only after the walk, in validateDelayedElements.
	 */
	private final Set nodesWithIDs, referencedNodeIDs;
	/**
	 * Keyed by action and holding its Counter; an entry is created on the first template instance
	 * of a parent action.
	 */
	private final Hashtable actionToCounterMap;

	/**
	 * Set by visitGroup; validate reports a missing group when this is still false after a
	 * complete walk.
	 */
	private boolean hasGroupElement;
	
	// counters of the remaining available instances per parent action
	static class Counter {
		/**
		 * Starts at the action's unused child count and drops by one for each template instance.
		 */
		int value;
	}
	
	public TemplateValidator(TemplateContext context)
	{
		this.context = context;
		typeToNameMap = new Hashtable();
		nodesWithIDs = new Set();
		referencedNodeIDs = new Set();
		actionToCounterMap = new Hashtable();
		hasGroupElement = false;
	}
	
	private IMessageProvider getMessageProvider() {
		return context.getMessageProvider();
	}
	
	/**
	 * The reference check and the group check run only if the walk ends without an exception, so a
	 * walk error is the only message added in that case.
	 */
	public void validate(XmlDocument document, Status status) {
		try {
			visit(document);
			validateDelayedElements(status);
			if(!hasGroupElement) {
				status.addMessage(getMessageProvider().getString("TemplateCreationFailure.GroupMissing"));
			}
		
		}
		catch (TemplateVisitorException e) {
			status.addMessage(e.getMessage());
		}
	}

	// reports the first referenced id without a matching node
	private void validateDelayedElements(Status status) {
		// Iteration stops at the first unknown id, so at most one missing-reference message is
		// added even when several refs dangle.
		final Enumeration e = referencedNodeIDs.elements();
		while (e.hasMoreElements()) {
			final String id = (String)e.nextElement();
			if (!nodesWithIDs.contains(id)) {
				status.addMessage(getMessageProvider().getString("TemplateCreationFailure.ReferencedNodeMissing", id));
				return;
			}
		}
	}
	
	private void validateActionInstanceIsAvailable(IAction action)
		throws TemplateVisitorException
	{
		// Non-parent actions are never counted, so any number of their instances passes.
		if (!(action instanceof IParentAction)) {// currently only instances of parent actions can be limited
			return;
		}
		
		// The counter is created lazily, so the unused child count is read once per action, at its
		// first instance.
		Counter counter = (Counter)actionToCounterMap.get(action);
		if (counter == null) {
			counter = new Counter();
			counter.value = countAvailableChildren((IParentAction) action);
			actionToCounterMap.put(action, counter);
		}
		
		// The counter is decremented first and then tested for -1. With 2 unused children it goes
		// 2 to 1 to 0 for the first two instances and to -1 on the third, which throws. With 0
		// unused children the first instance already fails.
		counter.value--;
		
		if (counter.value == -1) {
			throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.OutOfInstances",action.getName()));
		}
	}
	
	/**
	 * Counts children whose isUsed is false; used children cannot serve new instances.
	 */
	private int countAvailableChildren(IParentAction action) {
		int available = 0;
		
		IChildAction []children = action.getChildren();
		for (int i = 0 ; i < children.length ; i++) {
			if (children[i].isUsed() == false) {
				available++;
			}
		}
		
		return available;
	}
	
	private void validateReferencedNodeIsAvailable(String id)
	{
		// Only records the id; whether some node carries it is checked after the whole walk.
		referencedNodeIDs.add(id);
	}
		
	protected void visitNode(Node xmlNode, String type, String id)
		throws TemplateVisitorException
	{
		// A missing or empty type attribute is rejected before any lookup.
		if (type == null || type.length() == 0) {
			throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.MissingAttributeTypeInNode"));
		}

		// When type names no action, the branch below only picks the most specific error message;
		// every path through it throws.
		final IAction action = context.getAction(type);
		if (action == null) {
			// not an id action? is this a suitable component id?
			final Device device = TemplateUtils.deviceFromType(type);
			if (device == null) {
				throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.InvalidAttributeTypeInNode",type));
			}

			final String superType = TemplateUtils.getSuperType(device);
			final Aggregate aggregate = context.getAggregate(superType);
			// Uses the translated name of the component's super type when a translation for it was
			// seen earlier in the walk, otherwise the numeric component id and index.
			if (aggregate == null) {
				// this is not a valid component
				final String superTypeName = (String)typeToNameMap.get(superType);
				if (superTypeName != null) {
					throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.MissingNamedComponent",superTypeName));
				}
				else {
					throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.MissingComponent",Integer.toString(device.componentId),Integer.toString(device.componentIndex)));
				}
			}

			final Element element = TemplateUtils.elementFromType(type);
			if (element == null) {
				throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.InvalidAttributeTypeInNode",type));
			}
			
			// Same choice for the movement: its translated name if known, otherwise its direction
			// and id, each with the aggregate's name.
			final String elementName = (String)typeToNameMap.get(type);
			if (elementName != null) {
				throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.MissingNamedMovement",elementName, aggregate.getName()));
			}
			else {
				throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.MissingMovement",new Object[] { Integer.toString(element.dir),Integer.toString(element.id),aggregate.getName()}));
			}
		}

		if (id != null) {
			// The id is recorded even if the check below throws. Only actions that can provide a
			// condition may carry an id; TemplateWriter writes an id only on nodes that a start
			// condition or check position refers to.
			nodesWithIDs.add(id);
			// sanity check
			if (!(action instanceof IProvideConditionAction)) {
				throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.InvalidTargetElement",action.getAggregate().getName(),action.getName()));
			}
		}

		// any instances availble?
		validateActionInstanceIsAvailable(action);
	}

	protected void visitProperty(Node xmlNode, String key, String value)
		throws TemplateVisitorException
	{
		if (key == null) {
			// Key and value must both be present; their content is not checked here.
			throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.MissingAttribute","key", xmlNode.getNodeName()));
		}
		if (value == null) {
			throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.MissingAttribute","value", xmlNode.getNodeName()));
		}
	}

	protected void visitTranslation(Node xmlNode, String key, String value)
		throws TemplateVisitorException
	{
		if (key == null) {
			throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.MissingAttribute","key", xmlNode.getNodeName()));
		}
		if (value == null) {
			throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.MissingAttribute","value", xmlNode.getNodeName()));
		}

		// A later translation with the same key replaces the earlier one.
		this.typeToNameMap.put(key, value);
	}

	protected void visitBranch(Node xmlNode)
		throws TemplateVisitorException
	{
		// no further consistency check
	}
	
	protected void visitParallelStructure(Node xmlNode)
		throws TemplateVisitorException
	{
		// no further consistency check
	}
	
	protected void visitCondition(Node xmlNode)
		throws TemplateVisitorException
	{
		// Fails when the context offers no condition action; otherwise each condition element uses
		// one instance of it.
		if (context.getConditionAction() == null) {
			throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.ConditionUnsupported"));
		}

		// any instances availble?
		validateActionInstanceIsAvailable(context.getConditionAction());
	}

	protected void visitLoop(Node xmlNode)
		throws TemplateVisitorException
	{
		// Same rule for loops: the loop action must exist, and each loop element uses one of its
		// instances.
		if (context.getLoopAction() == null) {
			throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.LoopUnsupported"));
		}
		
		// any instances availble?
		validateActionInstanceIsAvailable(context.getLoopAction());

	}
	
	protected void visitStartCondition(Node xmlNode)
		throws TemplateVisitorException
	{
		// validateReferenceElement throws when ref is missing, so only non-null ids reach the
		// reference set.
		validateReferenceElement(xmlNode);
		validateReferencedNodeIsAvailable(findAttribute(xmlNode,"ref"));
	}

	protected void visitCheckPosition(Node xmlNode)
		throws TemplateVisitorException
	{
		validateReferenceElement(xmlNode);
		validateReferencedNodeIsAvailable(findAttribute(xmlNode,"ref"));
	}
	
	private void validateReferenceElement(Node xmlNode)
		throws TemplateVisitorException
	{
		String id = findAttribute(xmlNode,"ref");
		if (id == null) {
			throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.MissingAttribute","ref", xmlNode.getNodeName()));
		}
		String value = findAttribute(xmlNode,"pos");
		if (value == null) {
			throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.MissingAttribute","pos", xmlNode.getNodeName()));
		}
		try {
			// Parsed only to prove pos is a number, and the result is discarded: "12.5" passes,
			// "abc" throws InvalidNumberInPos.
			Double.valueOf(value);
		}
		catch (NumberFormatException e) {
			throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.InvalidNumberInPos", value));
		}
	}

	protected void visitGroup(Node xmlNode)
		throws TemplateVisitorException
	{
		if (this.context.getGroupAction() == null) {
			throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.GroupUnsupported"));
		}

		// any instances availble?			
		validateActionInstanceIsAvailable(this.context.getGroupAction());
		// Set only after the instance check passes.
		hasGroupElement = true;
	}

	protected void visitTemplateVersion(Node node, String version)
		throws TemplateVisitorException
	{
		// Only the exact string 1.0 is accepted, which is the version TemplateWriter writes; a
		// missing attribute (null) also fails.
		if (!"1.0".equals(version)) {
			throw new TemplateVisitorException(getMessageProvider().getString("TemplateCreationFailure.InvalidVersion",version));
		}
	}
}
