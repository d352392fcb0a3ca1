package com.garravan.kemro.kvs.keplast.cycletime.model;

import java.util.EventObject;

/**
 * Reports an element being added, removed or changed; the source is the CycleModelElement
 * concerned.
 */
public class CycleModelEvent extends EventObject {
	
	/**
	 * Konstante mit die ein neues elemente hinzugefuegt wurde
	 */
	public static final int ELEMENT_ADDED = 0;
	/**
	 * Konstante die ein Element aus dem Model entfernt wurde
	 */
	public static final int ELEMENT_REMOVED = 1;
	/**
	 * Konstante mit die an bestehenden Element etwas geändert wurde
	 */
	public static final int ELEMENT_CHANGED = 2;

	/**
	 * Bearbeitungsflag 
	 */
	private int m_type;
	
	public CycleModelEvent(Object arg0) {
		super(arg0);
	}
	
	/**
	 * liefert den Typ des Events
	 * @return Typ des Eventsi
	 */
	public int getType() {
		return m_type;
	}
    
	/**
	 * setzt den Typ des Events
	 * @param type Typ des Events
	 */
	void setType(int type) {
		m_type = type;
	}
}
