/*
 * Supplies fixed movement names for the dummy model, chosen by the index stored in setIdx, without
 * any variable access.
 */
package com.garravan.kemro.kvs.keplast.cycletime.model;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;

/**
 * Dummy ModelElement
 */

public class DummyModelElement extends CycleModelElement {
	/**
	 * Elementindex zur unterscheidung was angezeigt werden soll
	 */
	private int idx;
	/**
	 * Indices 1 to 5 and 10 have their own names; any other index, such as 6, gets the default
	 * name.
	 */
	public String getMovement() {
		switch (idx) {
			case 1:
				return "Form schlie\u00dfen";
			case 2:
				return "D\u00fcse";
			case 3:
				return "Einspritzen";
			case 4:
				return "Nachdruck";
			case 5:
				return "K\u00fchlzeit";
			case 10:
				return "GesamtZyclus";
			default:
				return "Dosieren";
		}
	}

	/**
	 * Replaces the variable binding entirely, so no time listeners are registered for dummy
	 * elements.
	 */
	void setIdx(int index) throws VartypeException,	VarNotExistException, IOException, NetworkException {
		idx = index;
	}
}
