// Stands in for the host framework's root element of a process data selection tree: shows the text
// "title" of its resource bundle.
package com.garravan.kemro.kvs.pdp.util.xml;

import com.garravan.util.MultiResourceBundle;

public class TitleElement extends BaseElement {
	private String propFile;

	public void setPropFile(String baseName) { propFile = baseName; }

	public String toString() { return propFile == null ? "" : MultiResourceBundle.getStringResource(propFile, "title"); }
}
