/*
 * Turns a graph of process nodes, starting at a GroupBegin, into an XmlDocument in the element
 * vocabulary that TemplateVisitor reads. The class acts as the graph's node visitor, and
 * createDocument starts the visit. Structural nodes open an element, push it on parentStack,
 * traverse their branch so that the actions inside are appended beneath it, then pop it. Action
 * nodes become node elements holding their property values, start conditions and check positions.
 * The document and its root are created once, in the constructor, so each instance builds one
 * document.
 */
package com.garravan.keplast.odc.model.templates;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IChildAction;
import com.garravan.keplast.odc.model.core.IChoiceProperty;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IListProperty;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.CheckPosition;
import com.garravan.keplast.odc.model.graph.CheckPositionSet;
import com.garravan.keplast.odc.model.graph.CheckPositionSetEnumeration;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.GroupEnd;
import com.garravan.keplast.odc.model.graph.INodeVisitor;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.MarkerEnd;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.SequenceEnd;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.model.graph.VoidNode;
import com.garravan.keplast.odc.model.graph.traversal.NodeTraverser;
import com.sun.xml.tree.XmlDocument;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TemplateWriter implements INodeVisitor
{
	private static final Category LOG = Category.getInstance(TemplateWriter.class.getName());
	private final XmlDocument document;
	/**
	 * Elements still open for appending; top() is where the next element goes. The root template
	 * element stays at the bottom, and each push in a visit method is matched by a pop.
	 */
	private final Stack parentStack;
	
	
	public TemplateWriter() {
		parentStack = new Stack();
		
		XmlDocumentBuilder documentBuilder = new XmlDocumentBuilder();
		this.document = documentBuilder.createDocument();
		
		Element root = document.createElement("template");
		// Version 1.0 is the only version TemplateValidator accepts.
		root.setAttribute("version","1.0");
		root.setAttribute("xmlns", "http://www.garravan.com/ODCTemplate");
		
		document.appendChild(root);

		push(root);
	}

	private void push(Element element) {
		this.parentStack.push(element);
	}
	
	private Element top() {
		return (Element)this.parentStack.peek();
	}

	private Element pop() {
		return (Element)this.parentStack.pop();
	}
	
	private void appendProperty(Node node, String key, String value)
	{
		Element element = this.document.createElement("property");
		element.setAttribute("key",key);
		// A null value is written as an empty attribute, so the validator's null check on value
		// still passes on reading.
		if (value == null) {
			value = "";
		}
		
		value = TemplateUtils.escapeAttributeValue(value);
		element.setAttribute("value",value);

		node.appendChild(element);
	}

	private void appendAction(com.garravan.keplast.odc.model.graph.Node parent, IAction action)
	{
		Element actionElement = this.document.createElement("node");

		// An id is written only when another node's start condition or check position refers to
		// this one, so ids appear exactly where ref attributes can point. It is the graph node's
		// own id, matching the ref values written by appendStartCondition and
		// appendCheckPositions.
		if (isReferenced(parent)) {
			actionElement.setAttribute("id", Integer.toString(parent.getId()));
		}
		
		actionElement.setAttribute("type", TemplateUtils.getType(action));

		this.appendProperties(actionElement, action);
		
		// Condition and check elements are nested inside the node element before that element is
		// attached under top().
		if (parent.hasStartCondition()) {
			this.appendStartCondition(actionElement, parent.getStartCondition());
		}
		if (parent.hasCheckPositions()) {
			this.appendCheckPositions(actionElement, parent.getCheckPositions());
		}
		
		top().appendChild(actionElement);
	}

	private boolean isReferenced(com.garravan.keplast.odc.model.graph.Node parent) {
		Graph graph = parent.getGraph();
		Vector refs = graph.getStartConditions(parent);
		if (refs != null && refs.size() > 0) {
			return true;
		}
		refs = graph.getCheckPositions(parent);
		if (refs != null && refs.size() > 0) {
			return true;
		}

		return false;
	}
	
	private void appendProperties(Element actionElement, IAction action) {
		// Properties of actions that are not child actions are not written.
		if (!(action instanceof IChildAction)) {
			return; // ignore on non-child actions
		}
		
		this.appendProperties(actionElement,action.getProperties());
	}
	
	private void appendProperties(Element actionElement, IProperty []properties) {
		if (properties == null) {
			return;
		}
		
		for (int i = 0 ; i < properties.length ; i++) {
			// add values only. remaining properties are well defined
			// and don't need be persisted in templates

			final IProperty property = properties[i];
			KVariable variable = property.getVariable();
			// Each value is turned into text by its own KVariable, so the text format follows that
			// variable.
			String propertyValue = variable.convertValueToString(variable.getValue());
			appendProperty(actionElement, property.getKey(), propertyValue);

			// For list and choice properties, the selected choice's own properties follow flat in
			// the same element. A choice property whose current value has properties a and b
			// yields three property elements: the choice, then a, then b. Nested choices recurse
			// the same way.
			if (property instanceof IListProperty) {
				IListProperty listProperty = (IListProperty)property;
				IChoiceValue choiceValue = listProperty.findChoiceValue(property.getValue());

				if (choiceValue != null) {
					// add properties choice value only. other choice values are well defined
					// and don't need be persisted.
					appendProperties(actionElement, choiceValue.getProperties());
				}
			}
			else if (property instanceof IChoiceProperty) {
				IChoiceProperty choiceProperty = (IChoiceProperty)property;
				IChoiceValue choiceValue = choiceProperty.findChoiceValue(property.getValue());
				
				if (choiceValue != null) {
					// add properties of the respective choice value only. the values of othre choices
					// are well defined and don't need be persisted here.
					appendProperties(actionElement, choiceValue.getProperties());
				}
			}
		}
	}
	
	public XmlDocument createDocument(GroupBegin node) {
		// The template name is written under the root before the group; accept then dispatches to
		// visit(GroupBegin).
		TemplateNameWriter.append(document, top(), node);
		
		try {
			node.accept(this);
		}
		catch (Exception e) {
			LOG.error("Unexpected exception creating template",e);
		}
		
		return document;
	}

	private void appendStartCondition(Element actionElement, StartCondition cond) {
		Element condElement = this.document.createElement("startCondition");
		condElement.setAttribute("ref",Integer.toString(cond.getNode().getId()));
		condElement.setAttribute("pos",Double.toString(cond.getPhysicalPosition()));
		// The type is boolean when the condition compares a reference and numeric when it
		// evaluates the position.
		String value = cond.isReferenceUsed() ? "boolean" /* value comparison */ : "numeric"; /* position evaluation */
		condElement.setAttribute("type", value);

		actionElement.appendChild(condElement);
	}
	
	private void appendCheckPositions(Element actionElement, CheckPositionSet set) {
		// Each check position becomes a sibling checkPosition element; an empty set writes none.
		CheckPositionSetEnumeration elements = set.elements();
		while (elements.hasMoreElements()) {
			CheckPosition check = elements.nextCheckPosition();
			Element checkElement = this.document.createElement("checkPosition");
			checkElement.setAttribute("ref", Integer.toString(check.getNode().getId()));
			checkElement.setAttribute("pos", Double.toString(check.getPhysicalPosition()));

			actionElement.appendChild(checkElement);
		}
	}
	
	public boolean visit(Sequence node) {
		// Throws if reached; createDocument catches and logs the exception.
		throw new IllegalStateException("Should not reach here!");
	}

	public boolean visit(SequenceEnd node) {
		throw new IllegalStateException("Should not reach here!");
	}
	
	public boolean visit(BranchBegin node) throws Exception {
		boolean processFirstBranchOnly = false;
		String elementName;
		
		// A loop writes only its first successor, directly inside the loop element with no branch
		// wrapper. Conditions and parallel structures get one branch element per successor.
		if (node.isLoopBegin()) {
			processFirstBranchOnly = true;
			elementName = "loop";
		}
		else if (node.isConditionBegin()) {
			elementName = "condition";
		}
		else {
			// parallel structure
			elementName = "parallel";
		}

		Element parallelElement = this.document.createElement(elementName);
		// The control action's properties go on the structure element itself, and are written only
		// when it is a child action.
		this.appendProperties(parallelElement, node.getControlAction());
		top().appendChild(parallelElement);
		push(parallelElement);
		
		if (processFirstBranchOnly) {
			NodeTraverser.traverseBranch(node.getFirstSuccessor(), node.getBranchEnd(), this);
		}
		else {
			// Each branch element is pushed before its traversal and popped after, so nodes
			// visited inside it land there; branch i is traversed from successor i up to the
			// shared branch end.
			for (int i = 0 ; i < node.getSuccessors().size() ; i++) {
				Element branchElement = this.document.createElement("branch");
				top().appendChild(branchElement);
				push(branchElement);
				NodeTraverser.traverseBranch(node.getSuccessorAt(i), node.getBranchEnd(), this);
				pop();
			}
		}

		// Pops the structure element pushed above, restoring the enclosing parent.
		pop();
		
		return true;
	}

	public boolean visit(BranchEnd node) {
		throw new IllegalStateException("Should not reach here!");
	}

	public boolean visit(MarkerBegin node) {
		// Markers add nothing to the template.
		return true; // do nothing
	}

	public boolean visit(MarkerEnd node) {
		return true; // do nothing
	}

	public boolean visit(GroupBegin node) throws Exception {
		// Group content is traversed from the first successor up to the group end, inside a group
		// element that carries the group action's properties.
		Element group = document.createElement("group");

		this.appendProperties(group, node.getGroupAction());
		top().appendChild (group);
		push(group);
		
		NodeTraverser.traverseBranch(node.getFirstSuccessor(), node.getGroupEnd(), this);		
		pop();

		return true;
	}

	public boolean visit(GroupEnd node) {
		throw new IllegalStateException("Should not reach here!");
	}

	public boolean visit(MovementNode node) {
		// Each action node kind writes one node element through appendAction; the kinds differ
		// only in which action they read.
		this.appendAction(node, node.getMovementAction());
		return true;
	}
	
	public boolean visit(DurationNode node) {
		this.appendAction(node, node.getDurationAction());
		return true;
	}
	
	public boolean visit(EventNode node) {
		this.appendAction(node, node.getEventAction());
		return true;
	}
	
	public boolean visit(StartWaitStopNode node) {
		this.appendAction(node, node.getStartWaitStopAction());
		return true;
	}
	
	public boolean visit(ShakeNode node) {
		this.appendAction(node, node.getShakeAction());
		return true;
	}

	public boolean visit(CombinedPlastNode node) {
		this.appendAction(node, node.getCombinedPlastAction());
		return true;
	}
	
	public boolean visit(MoveAndDurationNode node) {
		this.appendAction(node, node.getMoveAndDurationAction());
		return true;
	}

	
	/**
	 * Void nodes produce no element.
	 */
	public boolean visit(VoidNode node) {
		return true;
	}
}
