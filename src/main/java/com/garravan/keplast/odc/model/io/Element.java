/*
 * Base element model holding PLC variables and plain fields for one element of a device. It also
 * provides a type-code dispatch to the visitor and a lookup of dynamic properties by name. accept
 * routes type codes 0, 7 and 8 to their visitor methods and throws for any other code, so
 * subclasses with other codes override it, as EventElement and GroupElement do. getProperties
 * filters the property groups with one of two comparators: by name prefix, or by prefix plus the
 * number in the first brackets.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.KVarListGroup;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class Element {

    public int index;
    public KVariable moveId;
    public int id; // element id

    public int dir; // move direction
    public int type; // element type
    public int direction;
    public KVariable startDelay;
    public KVariable duration;
    public String attachmentIcon;
    public String movementIcon;
    public KVariable targetValue;
    // dynamic properties
    public KVarListGroup[] properties;
    public boolean continuesWithoutReady;
    // any value other than 0 marks the element as safety relevant
    public int safetyIdentifier;
    
    public String sElementDataName;
    public String sConditionReference;
    public boolean bReadOnly;
    
    /**
     * Any non-zero safetyIdentifier, negative values included, returns true.
     */
    public boolean isSafetyRelevant()
    {
        if( safetyIdentifier != 0 ) return true;
        else return false;
    }
        
    // default implementation - overwrite if necessary
    public void accept(final Device device, IDeviceListVisitor visitor)
            throws VartypeException, VarNotExistException, IOException, NetworkException {
        switch (type) {
        case 0:
            visitor.visitDuration(device, this);
            break;
        case 7:
            visitor.visitSequenceBound(device, this);
            break;
        case 8:
            visitor.visitBranchBound(device, this);
            break;
        default:
            throw new IllegalStateException("Element type " + type + " not handled!");
        }
    }
   
    public KVariable[] getProperties(String fuName) {
	    return extractProperties(new FUNameComparator(fuName));
    }
    
    public KVariable[] getProperties(String fuName, int instance) {
	    return extractProperties(new InstanceComparator(fuName, instance));
    }

    /**
     * Returns an empty array, never null, when properties is null. Otherwise it walks every group
     * in order and collects matching variables, so the result keeps group order and may mix names
     * from several groups.
     */
    private KVariable[] extractProperties(IComparator comparator) {
	    if (properties == null) {
		    return new KVariable[0];
	    }
	    Vector selection = new Vector();
	    for (int i = 0; i < properties.length; ++i) {
		    // Each group is enumerated as a Vector of KVariables, and each variable is matched by
		    // its SysVarTextObject name; an entry of another type throws ClassCastException.
		    Enumeration it = ((Vector) properties[i]).elements();
		    while (it.hasMoreElements()) {
			    KVariable var = (KVariable) it.nextElement();
			    if (comparator.matches(((SysVarTextObject) var).getName())) {
				    selection.addElement(var);
			    }
		    }
	    }
	    KVariable[] array = new KVariable[selection.size()];
	    selection.copyInto(array);
	    return array;
    }

    static interface IComparator {
    	public boolean matches(String toCompare);
    }

    static class FUNameComparator implements IComparator {
	    private String fuName;

	    public FUNameComparator(String fuName) {
		    this.fuName = fuName;
	    }
	
	    public boolean matches(String toCompare) {
		    // Plain prefix test: fuName "A" matches "A[2].b" and also "AB".
		    return toCompare.startsWith(fuName);
	    }
    }	
    
    static class InstanceComparator extends FUNameComparator {
    	private int instance;

	    public InstanceComparator(String fuName, int instance) {
	    	super(fuName);
	    	this.instance = instance;
	    }

	    /**
	     * Needs both the prefix and an exact instance number; for example, fuName "A" with
	     * instance 2 matches "A[2].b" but not "A[12].b".
	     */
	    public boolean matches(String toCompare) {
		    if (!super.matches(toCompare)) {
			    return false;
			}
		    if (extractInstance(toCompare) == instance) {
			    return true;
		    }
		    return false;
	    }
	    
	    /**
	     * Parses the text between the first '[' and the first ']'. For "A[2].b", '[' is at 1 so
	     * startIndex becomes 2, ']' is at 3, and "2" parses to 2. Missing brackets, empty brackets
	     * as in "A[]", or non-numeric text all give -1, so asking for instance -1 matches such
	     * names.
	     */
	    private int extractInstance(String toCompare) {
	    	int startIndex = toCompare.indexOf('[');
	    	if (startIndex == -1) return -1;
	    	++startIndex;
	    	int endIndex = toCompare.indexOf(']');
	    	if (endIndex <= startIndex) return -1;
	    	String sInstance = toCompare.substring(startIndex, endIndex);
	    	try {
	    		return Integer.parseInt(sInstance);
	    	} catch (NumberFormatException e) {
	    		return -1;
	    	}
	    }
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("id = ");
        buffer.append(id);
        buffer.append(", dir = ");
        buffer.append(dir);
        buffer.append(", type ");
        buffer.append(type);
        return buffer.toString();
    }
}
