package com.garravan.kemro.kvs.keplast.cycletime.model;

import java.util.EventListener;

/**
 * Listeners are called one after another on the thread that fires the change.
 */
public interface CycleModelListener extends EventListener {
	/**
	 * einzige Methode die bei Modelaenderungen an alle angemeldete Beobachter ausgelst wird
	 * @param event Event das die Aenderung am Model dokumentiert 
	 */
	void modelChanged(CycleModelEvent event);
}
