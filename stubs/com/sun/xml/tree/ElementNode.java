// Stands in for the old XML tree library's element: an org.w3c.dom.Element that hands on to a JDK DOM element.
package com.sun.xml.tree;

import org.w3c.dom.*;

public class ElementNode extends ParentNode implements Element {
	private final Element e;

	ElementNode(Element e) { super(e); this.e = e; }

	public String getTagName() { return e.getTagName(); }
	public String getAttribute(String name) { return e.getAttribute(name); }
	public void setAttribute(String name, String value) { e.setAttribute(name, value); }
	public void removeAttribute(String name) { e.removeAttribute(name); }
	/**
	 * The attribute node comes from the JDK element unwrapped, unlike the library's element, whose
	 * attributes are nodes of its own classes.
	 */
	public Attr getAttributeNode(String name) { return e.getAttributeNode(name); }
	public Attr setAttributeNode(Attr a) { return e.setAttributeNode(a); }
	public Attr removeAttributeNode(Attr a) { return e.removeAttributeNode(a); }
	public NodeList getElementsByTagName(String name) { return wrap(e.getElementsByTagName(name)); }
	public String getAttributeNS(String ns, String name) { return e.getAttributeNS(ns, name); }
	public void setAttributeNS(String ns, String name, String value) { e.setAttributeNS(ns, name, value); }
	public void removeAttributeNS(String ns, String name) { e.removeAttributeNS(ns, name); }
	public Attr getAttributeNodeNS(String ns, String name) { return e.getAttributeNodeNS(ns, name); }
	public Attr setAttributeNodeNS(Attr a) { return e.setAttributeNodeNS(a); }
	public NodeList getElementsByTagNameNS(String ns, String name) { return wrap(e.getElementsByTagNameNS(ns, name)); }
	public boolean hasAttribute(String name) { return e.hasAttribute(name); }
	public boolean hasAttributeNS(String ns, String name) { return e.hasAttributeNS(ns, name); }
	public TypeInfo getSchemaTypeInfo() { return e.getSchemaTypeInfo(); }
	public void setIdAttribute(String name, boolean id) { e.setIdAttribute(name, id); }
	public void setIdAttributeNS(String ns, String name, boolean id) { e.setIdAttributeNS(ns, name, id); }
	public void setIdAttributeNode(Attr a, boolean id) { e.setIdAttributeNode(a, id); }
}
