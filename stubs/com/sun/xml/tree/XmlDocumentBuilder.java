// Stands in for the old XML tree library's document builder: creates empty documents.
package com.sun.xml.tree;

public class XmlDocumentBuilder {
	public XmlDocument createDocument() { return new XmlDocument(); }
}
