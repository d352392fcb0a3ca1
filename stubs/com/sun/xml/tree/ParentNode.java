// Stands in for the old XML tree library's node base: hands every DOM call on to a JDK DOM node
// (javax.xml.parsers / org.w3c.dom) and keeps one wrapper per wrapped element or document.
package com.sun.xml.tree;

import org.w3c.dom.*;

public abstract class ParentNode implements Node {
	private static final String KEY = "com.sun.xml.tree.wrapper";
	final Node n;

	ParentNode(Node n) { this.n = n; n.setUserData(KEY, this, null); }

	/**
	 * Only elements and documents get a wrapper in this stub, and any other node comes back as the
	 * JDK's own node. In the library, every node the document makes is one of the library's own
	 * classes.
	 */
	static Node wrap(Node x) {
		if (x == null || x instanceof ParentNode) return x;
		Object w = x.getUserData(KEY);
		if (w != null) return (Node) w;
		if (x instanceof Element) return new ElementNode((Element) x);
		if (x instanceof Document) return new XmlDocument((Document) x);
		return x;
	}
	static Node unwrap(Node x) { return x instanceof ParentNode ? ((ParentNode) x).n : x; }
	static NodeList wrap(final NodeList l) {
		return new NodeList() {
			public Node item(int i) { return wrap(l.item(i)); }
			public int getLength() { return l.getLength(); }
		};
	}

	public String getNodeName() { return n.getNodeName(); }
	public String getNodeValue() { return n.getNodeValue(); }
	public void setNodeValue(String v) { n.setNodeValue(v); }
	public short getNodeType() { return n.getNodeType(); }
	public Node getParentNode() { return wrap(n.getParentNode()); }
	public NodeList getChildNodes() { return wrap(n.getChildNodes()); }
	public Node getFirstChild() { return wrap(n.getFirstChild()); }
	public Node getLastChild() { return wrap(n.getLastChild()); }
	public Node getPreviousSibling() { return wrap(n.getPreviousSibling()); }
	public Node getNextSibling() { return wrap(n.getNextSibling()); }
	public NamedNodeMap getAttributes() { return n.getAttributes(); }
	public Document getOwnerDocument() { return (Document) wrap(n.getOwnerDocument()); }
	public Node insertBefore(Node c, Node ref) { n.insertBefore(unwrap(c), unwrap(ref)); return c; }
	public Node replaceChild(Node c, Node old) { n.replaceChild(unwrap(c), unwrap(old)); return old; }
	public Node removeChild(Node old) { n.removeChild(unwrap(old)); return old; }
	public Node appendChild(Node c) { n.appendChild(unwrap(c)); return c; }
	public boolean hasChildNodes() { return n.hasChildNodes(); }
	public Node cloneNode(boolean deep) { return wrap(n.cloneNode(deep)); }
	public void normalize() { n.normalize(); }
	public boolean isSupported(String f, String v) { return n.isSupported(f, v); }
	public String getNamespaceURI() { return n.getNamespaceURI(); }
	public String getPrefix() { return n.getPrefix(); }
	public void setPrefix(String p) { n.setPrefix(p); }
	public String getLocalName() { return n.getLocalName(); }
	public boolean hasAttributes() { return n.hasAttributes(); }
	public String getBaseURI() { return n.getBaseURI(); }
	public short compareDocumentPosition(Node o) { return n.compareDocumentPosition(unwrap(o)); }
	public String getTextContent() { return n.getTextContent(); }
	public void setTextContent(String t) { n.setTextContent(t); }
	public boolean isSameNode(Node o) { return n.isSameNode(unwrap(o)); }
	public String lookupPrefix(String uri) { return n.lookupPrefix(uri); }
	public boolean isDefaultNamespace(String uri) { return n.isDefaultNamespace(uri); }
	public String lookupNamespaceURI(String p) { return n.lookupNamespaceURI(p); }
	public boolean isEqualNode(Node o) { return n.isEqualNode(unwrap(o)); }
	public Object getFeature(String f, String v) { return n.getFeature(f, v); }
	public Object setUserData(String k, Object d, UserDataHandler h) { return n.setUserData(k, d, h); }
	public Object getUserData(String k) { return n.getUserData(k); }
	public String toString() { return n.toString(); }
}
