package com.garravan.kemro.kvs.keplast.tig.dataset;

import com.garravan.util.KChangeEvent;

/**
 * Change event that carries an integer change id, one of the DS_ constants, next to the event
 * source.
 */
public class DSChangeEvent extends KChangeEvent
{
	/** Name change, ListChanged */
	final static public int DS_NAME_CHANGED_ALL = 1;
	/** Name change */
	final static public int DS_NAME_CHANGED = 2;	
	
	// ChangeID
	private int changeID = 0;
	
	/**
	 * KChangeEvent 
	 * @param _id change id
	 * @param _s source
	 */
	public DSChangeEvent(int _id, Object _s)
	{
		super(_s);
		changeID = _id;		
		
	}
	
	/**
	 * getter changeID
	 * @return change id
	 */
	public int getChangeID()
	{
		return changeID;
	}
}
