/* Stands in for the host's AbstractVarGroupStorage: stores the values of a variable group in an XML file and loads them back. */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.variable.KVariable;
import com.sun.xml.tree.XmlDocument;

import java.io.IOException;
import java.util.Vector;

public abstract class AbstractVarGroupStorage {
	protected String path;
	protected String filename;
	protected XmlDocument doc;

	protected AbstractVarGroupStorage() {
	}

	protected AbstractVarGroupStorage(String path) {
		this.path = path;
	}

	/** Groups stored with the main one, or null. */
	public abstract Vector[] getAdditionalVarGroups();

	/** Single variables stored with the group, or null. */
	public abstract KVariable[] getAdditionalVars();

	public abstract void save(String path, String fileName, String varGroup) throws Exception;

	public abstract void load(String path, String fileName) throws IOException, UnwrittenVarException;
}
