package com.garravan.kemro.kvs.keplast.cycletime.model;

import java.util.EventListener;

/**
 * Called for every property change of an element; the event's type tells which property changed.
 */
public interface ElementPropertyChangedListener extends EventListener {
	/**
	 * Ausloesen bei aenderungen am Element
	 * @param event Event mit den veraenderten Daten
	 */
	void propertyChanged(ElementPropertyChangeEvent event);	
}
