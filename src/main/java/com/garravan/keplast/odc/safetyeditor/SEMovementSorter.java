/*
 * Orders SEMovementData records for AbstractTreeSort by ascending sort index, with index 0 placed
 * after every set index. Ties are broken by the "unit.direction" name. The static helpers create a
 * new sorter for each call.
 */
package com.garravan.keplast.odc.safetyeditor;

import com.garravan.util.AbstractTreeSort;

import java.util.Enumeration;
import java.util.Vector;

public final class SEMovementSorter extends AbstractTreeSort {

    public SEMovementSorter() {
        super();
    }
    
    /**
     * Returns true when a has the smaller key. For example, indexes 2 and 0 compare as 2 and
     * MAX_VALUE, so true.
     */
    protected boolean compare(Object a, Object b) {
    	int aIdx = ((SEMovementData)a).getSortIdx();
    	int bIdx = ((SEMovementData)b).getSortIdx();
    	
    	// an unset sort index sorts last
    	if (aIdx == 0) aIdx = Integer.MAX_VALUE;
    	if (bIdx == 0) bIdx = Integer.MAX_VALUE;
    	
        // Equal indexes, including two unset ones, fall back to comparing the names as strings.
        if(aIdx == bIdx) {
            String s1 = a.toString();
            String s2 = b.toString();
            
            if(s1.compareTo(s2) < 0)
                return true;
            return false;
        }
        
        if(aIdx < bIdx)
            return true;
        return false;
    }

    public static void sortVector(final Vector v) {
        new SEMovementSorter().sort(v);
    }

    public static void sortArray(final Object [] array) {
        new SEMovementSorter().sort(array);
    }

    /**
     * Copies the enumeration into a new Vector, sorts it in place and returns it.
     */
    public static Vector sortEnumeration(final Enumeration e) {
        Vector v = new Vector();
        while(e.hasMoreElements())
            v.addElement(e.nextElement());
    
        sortVector(v);
    
        return v;
    }
}
