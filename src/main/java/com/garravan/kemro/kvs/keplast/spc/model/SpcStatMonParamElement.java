/*
 * Describes one entry of a statistics and monitoring parameter list. Its text key is both its
 * identity and its lookup key in the spc text bundle. Its type code is grouped in tens: reference
 * and range values, sample statistics, total statistics, error monitoring, warning monitoring, and
 * a separator. equals compares only keys, so two entries with the same key but different types are
 * equal. toString shows the translated text for the key.
 */
package com.garravan.kemro.kvs.keplast.spc.model;

import com.garravan.kemro.kvs.pdp.util.xml.BaseElement;
import com.garravan.util.MultiResourceBundle;

public class SpcStatMonParamElement extends BaseElement {

	public static final int DEFAULT = 0;
	
	public static final int REFERENCE = 10;
	public static final int MINIMUM = 11;
	public static final int MAXIMUM = 12;
	public static final int DIFFERENCE = 13;
	
	public static final int MEAN_SMPL = 20;
	public static final int STD_DEV_SMPL = 21;
	public static final int CM_SMPL = 22;
	public static final int CMK_SMPL = 23;

	public static final int MEAN_TOTAL = 30;
	public static final int STD_DEV_TOTAL = 31;
	public static final int CP_TOTAL = 32;
	public static final int CPK_TOTAL = 33;

	public static final int ERROR_MON_ACTIVE = 40;
	public static final int ERROR_UPPER_LIMIT = 41;
	public static final int ERROR_LOWER_LIMIT = 42;
	public static final int ERROR_COUNT = 43;

	public static final int WARN_MON_ACTIVE = 50;
	public static final int WARN_UPPER_LIMIT = 51;
	public static final int WARN_LOWER_LIMIT = 52;
	public static final int WARN_COUNT = 53;
	
	public static final int SEPARATOR = 60;
	
	private String key = "?";
	
	private int type = DEFAULT;

	public SpcStatMonParamElement(String p_key) {
	    
	    // Entries made without a type get DEFAULT.
	    this( p_key, DEFAULT );
	}

	public SpcStatMonParamElement(String p_key, int p_type) {
	      
	    key = p_key;
	    type = p_type;
	}

	/**
	 * @param p_obj object to test
	 * @return true if equal
	 */
	public boolean equals( Object p_obj ) {
	
	    if ( p_obj == null )
	        return false;
	
	    if ( this == p_obj )
	        return true;
	
	    if ( p_obj instanceof SpcStatMonParamElement ) {
        
	    	// The type is deliberately not compared here; only the key decides equality.
	    	return key.equals(((SpcStatMonParamElement)p_obj).key);
	    }
	
	    return false;
	}

	/**
	 * The getKey method is used for variable comparison and
	 * translation.
	 * 
	 * @return key
	 */
	public String getKey()
	{
		return key;
	}
	
	public int getType()
	{
		return type;
	}

	/**
	 * @return the value String.
	 */
	public String toString() {

		// The key doubles as the resource key, so renaming it changes the displayed text.
		return MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx", key);
	}
}
