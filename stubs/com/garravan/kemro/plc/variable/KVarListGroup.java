/* Stands in for the host's KVarListGroup: a list group of the PLC, its variables as a Vector in the order of its sorter. */
package com.garravan.kemro.plc.variable;

public class KVarListGroup extends KVarGroup {
}
