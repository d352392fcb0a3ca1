/*
 * Concrete variable group storage that adds nothing to AbsKPVarGroupStorage. Its extra XML load
 * and save hooks are empty, and its constructors pass their arguments straight to the parent.
 */
package com.garravan.kemro.kvs.recipe.data;

import com.garravan.kemro.plc.variable.KVariable;

import java.util.Vector;

import org.w3c.dom.Element;

public class DefaultKPVarGroupStorage extends AbsKPVarGroupStorage
{
	public DefaultKPVarGroupStorage()
	{
		super();
	}
	public DefaultKPVarGroupStorage(String p)
	{
		super(p);
	}
	public DefaultKPVarGroupStorage(String p, String sVarGroupName)
	{
		super(p,sVarGroupName);
	}

	protected void loadAdditionalFromDoc() throws Exception
	{
	}
	protected void saveAdditionalToNode(Element root) throws Exception
	{
	}
	/**
	 * Kindklassen können diese Methode überschreiben, um weitere
	 * Variablengruppen mitzuspeichern.
	 */
	public Vector[] getAdditionalVarGroups()
	{
		// Returns null rather than an empty array, so callers must handle null.
		return null;
	};
	public KVariable[] getAdditionalVars()
	{
		return null;
	};
}
