/* Stands in for the host's KVarGroup: a group of variables that the PLC defines, as a Vector of KVariables. */
package com.garravan.kemro.plc.variable;

import java.util.Vector;

public class KVarGroup extends Vector {
}
