/*
 * Keeps two Vectors in lockstep, one of variable objects and one of id objects, so that index i in
 * one always belongs with index i in the other. Each add, insert and remove changes both at the
 * same position. Id lookups use SpcObject.equals through Vector.indexOf and contains.
 */
package com.garravan.kemro.kvs.keplast.spc.model;

import java.util.Vector;

public class SpcDataModel
{
	private Vector m_ids =  new Vector();
	private Vector m_vars = new Vector();
	
	public int indexOfId(SpcObject elem)
	{
		return m_ids.indexOf(elem);
	}

	public SpcObject getVarAt(int i)
	{
		return (SpcObject)m_vars.elementAt(i);
	}
	
	public SpcObject getIdAt(int i)
	{
		return (SpcObject)m_ids.elementAt(i);
	}
	
	public void removeElementAt(int index)
	{
		m_vars.removeElementAt(index);
		m_ids.removeElementAt(index);
	}
	
	public int size()
	{
		return m_vars.size();
	}

	public void insertElementsAt(SpcObject varModelElement, SpcObject elem, int p_ModelIndex)
	{
		// An index past the end is clamped to size(), so an oversized index appends instead of
		// throwing.
		if(p_ModelIndex > m_vars.size())
			p_ModelIndex = m_vars.size();
		m_vars.insertElementAt(varModelElement, p_ModelIndex);
		m_ids.insertElementAt(elem, p_ModelIndex);
	}

	public void addElements(SpcObject varModelElement, SpcObject elem)
	{
		m_vars.addElement(varModelElement);
		m_ids.addElement(elem);
	}

	public boolean containsId(SpcObject varModelElement)
	{
		return m_ids.contains(varModelElement);
	}

}
