/*
 * Walks an XmlDocument node by node and dispatches each node by its name to one abstract callback,
 * passing the attributes that callback needs already read out. Subclasses decide what each element
 * means. Any callback that throws TemplateVisitorException stops the walk at that node. Text nodes
 * that hold only whitespace are skipped, and every other unrecognised node ends the walk with an
 * exception.
 */
package com.garravan.keplast.odc.model.templates;

import com.sun.xml.tree.TreeWalker;
import com.sun.xml.tree.XmlDocument;

import org.w3c.dom.Node;

public abstract class TemplateVisitor
{

	/**
	 * Returns the attribute's value, or null when the node has no attribute of that name; callers
	 * treat null as missing.
	 */
	protected static String findAttribute(Node xmlNode, String name)
	{
		final Node item = xmlNode.getAttributes().getNamedItem(name);
		if (item == null) {
			return null;
		}
		else {
			return item.getNodeValue();
		}
	}

	private boolean containsWhiteSpacesOnly(String value) {
		// trim drops leading and trailing characters up to the space character, so tabs and line
		// breaks between elements count as whitespace.
		if (value.trim().length() == 0) {
			return true;
		}
		else {
			return false;
		}
	}

	public void visit(XmlDocument document)
		throws TemplateVisitorException
	{
		final TreeWalker walker = new TreeWalker(document);
		// The walker yields nodes one at a time and null at the end; callbacks receive the node
		// but never advance the walk themselves.
		Node xmlNode = (Node)walker.getNext();

		while (xmlNode != null) {
			final String elementName = xmlNode.getNodeName();
			// Names are compared exactly and case-sensitively; the element name alone, not its
			// place in the tree, decides the callback.
			if ("node".equals(elementName)) {
				visitNode(xmlNode, findAttribute(xmlNode, "type"), findAttribute(xmlNode, "id"));
			}
			else if ("property".equals(elementName)) {
				visitProperty(xmlNode, findAttribute(xmlNode, "key"), findAttribute(xmlNode, "value"));
			}
			else if ("translation".equals(elementName)) {
				visitTranslation(xmlNode, findAttribute(xmlNode, "key"), findAttribute(xmlNode, "value"));
			}
			else if ("branch".equals(elementName)) {
				visitBranch(xmlNode);
			}
			else if ("parallel".equals(elementName)) {
				visitParallelStructure(xmlNode);
			}
			else if ("condition".equals(elementName)) {
				visitCondition(xmlNode);
			}
			else if ("loop".equals(elementName)) {
				visitLoop(xmlNode);
			}
			else if ("startCondition".equals(elementName)) {
				visitStartCondition(xmlNode);
			}
			else if ("checkPosition".equals(elementName)) {
				visitCheckPosition(xmlNode); 
			}
			else if("group".equals(elementName)) {
				visitGroup(xmlNode);
			}
			else if ("template".equals(elementName)) {
				visitTemplateVersion(xmlNode, findAttribute(xmlNode, "version"));
			}
			else {
				// Non-text nodes with other names throw below, and that includes comments, whose
				// DOM node name is #comment.
				if (xmlNode.getNodeType() == Node.TEXT_NODE) {
					// text is allowed as long as it is whitespace only
					if (!containsWhiteSpacesOnly(xmlNode.getNodeValue())) {
						throw new TemplateVisitorException("Invalid text in template: " + xmlNode.getNodeValue());
					}
				}
				else {
					throw new TemplateVisitorException("Unknown element in template: " + elementName);
				}
			}
			xmlNode = walker.getNext();
		}
	}
	
	protected abstract void visitNode(Node xmlNode, String type, String id)
		throws TemplateVisitorException;
	protected abstract void visitProperty(Node xmlNode, String key, String value)
		throws TemplateVisitorException;
	protected abstract void visitTranslation(Node xmlNode, String key, String value)
		throws TemplateVisitorException;
	protected abstract void visitBranch(Node xmlNode)
		throws TemplateVisitorException;
	protected abstract void visitParallelStructure(Node xmlNode)
		throws TemplateVisitorException;
	protected abstract void visitCondition(Node xmlNode)
		throws TemplateVisitorException;
	protected abstract void visitLoop(Node xmlNode)
		throws TemplateVisitorException;
	protected abstract void visitStartCondition(Node xmlNode)
		throws TemplateVisitorException;
	protected abstract void visitCheckPosition(Node xmlNode)
		throws TemplateVisitorException;
	protected abstract void visitGroup(Node xmlNode)
		throws TemplateVisitorException;
	protected abstract void visitTemplateVersion(Node xmlNode, String version)
		throws TemplateVisitorException;
}
