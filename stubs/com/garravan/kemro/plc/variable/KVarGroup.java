/* Stands in for the host's KVarGroup: a named group of variables that the PLC defines, as a Vector of KVariables. */
package com.garravan.kemro.plc.variable;

import java.util.Vector;

public class KVarGroup extends Vector {
	private final String name;

	public KVarGroup(String name) {
		this.name = name;
	}
}
