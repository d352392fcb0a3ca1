// Stands in for the old XML tree library's document: an org.w3c.dom.Document that hands on to a JDK DOM
// document; reads from a stream or URI and writes itself indented to a stream or writer (an empty element as <a x="1" />).
package com.sun.xml.tree;

import java.io.*;
import javax.xml.parsers.*;
import org.w3c.dom.*;
import org.xml.sax.SAXException;

public class XmlDocument extends ParentNode implements Document {
	private final Document d;

	public XmlDocument() { this(builder(false).newDocument()); }
	XmlDocument(Document d) { super(d); this.d = d; }

	private static DocumentBuilder builder(boolean validate) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setValidating(validate);
			return f.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static XmlDocument createXmlDocument(InputStream in, boolean validate) throws IOException, SAXException {
		return (XmlDocument) wrap(builder(validate).parse(in));
	}

	public void write(OutputStream out) throws IOException {
		Writer w = new OutputStreamWriter(out, "UTF-8");
		write(w, "UTF-8");
		w.flush();
	}
	public void write(Writer out, String encoding) throws IOException {
		out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
		for (Node c = d.getFirstChild(); c != null; c = c.getNextSibling()) writeNode(out, c, "");
		out.flush();
	}

	private static void writeNode(Writer out, Node x, String indent) throws IOException {
		switch (x.getNodeType()) {
		case ELEMENT_NODE:
			out.write(indent + "<" + x.getNodeName());
			NamedNodeMap atts = x.getAttributes();
			for (int i = 0; i < atts.getLength(); i++)
				out.write(" " + atts.item(i).getNodeName() + "=\"" + escape(atts.item(i).getNodeValue(), true) + "\"");
			boolean elementsOnly = true;
			for (Node c = x.getFirstChild(); c != null; c = c.getNextSibling())
				if (c.getNodeType() == TEXT_NODE && c.getNodeValue().trim().length() > 0 || c.getNodeType() == CDATA_SECTION_NODE)
					elementsOnly = false;
			if (!x.hasChildNodes()) { out.write(" />\n"); return; }
			if (!elementsOnly) {
				out.write(">");
				for (Node c = x.getFirstChild(); c != null; c = c.getNextSibling()) writeInline(out, c);
				out.write("</" + x.getNodeName() + ">\n");
				return;
			}
			out.write(">\n");
			for (Node c = x.getFirstChild(); c != null; c = c.getNextSibling()) writeNode(out, c, indent + "  ");
			out.write(indent + "</" + x.getNodeName() + ">\n");
			return;
		case TEXT_NODE:
			if (x.getNodeValue().trim().length() > 0) out.write(indent + escape(x.getNodeValue(), false) + "\n");
			return;
		default:
			out.write(indent);
			writeInline(out, x);
			out.write("\n");
		}
	}

	private static void writeInline(Writer out, Node x) throws IOException {
		switch (x.getNodeType()) {
		case TEXT_NODE: out.write(escape(x.getNodeValue(), false)); break;
		case CDATA_SECTION_NODE: out.write("<![CDATA[" + x.getNodeValue() + "]]>"); break;
		case COMMENT_NODE: out.write("<!--" + x.getNodeValue() + "-->"); break;
		case PROCESSING_INSTRUCTION_NODE: out.write("<?" + x.getNodeName() + " " + x.getNodeValue() + "?>"); break;
		case ELEMENT_NODE:
			StringWriter s = new StringWriter();
			writeNode(s, x, "");
			out.write(s.toString().trim());
			break;
		default:
		}
	}

	private static String escape(String s, boolean attr) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '&': b.append("&amp;"); break;
			case '"': b.append(attr ? "&quot;" : "\""); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	public DocumentType getDoctype() { return d.getDoctype(); }
	public DOMImplementation getImplementation() { return d.getImplementation(); }
	public Element getDocumentElement() { return (Element) wrap(d.getDocumentElement()); }
	public Element createElement(String tag) { return (Element) wrap(d.createElement(tag)); }
	public DocumentFragment createDocumentFragment() { return d.createDocumentFragment(); }
	/**
	 * Text, comment, CDATA, attribute, fragment and entity-reference nodes come back as plain JDK
	 * DOM nodes here. The library returns nodes of its own classes, so a check for one of those
	 * classes fails on these nodes.
	 */
	public Text createTextNode(String data) { return d.createTextNode(data); }
	public Comment createComment(String data) { return d.createComment(data); }
	public CDATASection createCDATASection(String data) { return d.createCDATASection(data); }
	public ProcessingInstruction createProcessingInstruction(String t, String data) { return d.createProcessingInstruction(t, data); }
	public Attr createAttribute(String name) { return d.createAttribute(name); }
	public EntityReference createEntityReference(String name) { return d.createEntityReference(name); }
	public NodeList getElementsByTagName(String tag) { return wrap(d.getElementsByTagName(tag)); }
	public Node importNode(Node x, boolean deep) { return wrap(d.importNode(unwrap(x), deep)); }
	public Element createElementNS(String ns, String name) { return (Element) wrap(d.createElementNS(ns, name)); }
	public Attr createAttributeNS(String ns, String name) { return d.createAttributeNS(ns, name); }
	public NodeList getElementsByTagNameNS(String ns, String name) { return wrap(d.getElementsByTagNameNS(ns, name)); }
	public Element getElementById(String id) { return (Element) wrap(d.getElementById(id)); }
	public String getInputEncoding() { return d.getInputEncoding(); }
	public String getXmlEncoding() { return d.getXmlEncoding(); }
	public boolean getXmlStandalone() { return d.getXmlStandalone(); }
	public void setXmlStandalone(boolean s) { d.setXmlStandalone(s); }
	public String getXmlVersion() { return d.getXmlVersion(); }
	public void setXmlVersion(String v) { d.setXmlVersion(v); }
	public boolean getStrictErrorChecking() { return d.getStrictErrorChecking(); }
	public void setStrictErrorChecking(boolean s) { d.setStrictErrorChecking(s); }
	public String getDocumentURI() { return d.getDocumentURI(); }
	public void setDocumentURI(String uri) { d.setDocumentURI(uri); }
	public Node adoptNode(Node x) { return wrap(d.adoptNode(unwrap(x))); }
	public DOMConfiguration getDomConfig() { return d.getDomConfig(); }
	public void normalizeDocument() { d.normalizeDocument(); }
	public Node renameNode(Node x, String ns, String name) { return wrap(d.renameNode(unwrap(x), ns, name)); }
}
