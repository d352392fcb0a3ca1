/*
 * Wraps one or two related objects behind a loose equality and formats values through the first
 * one. Two wrappers count as equal when either pair of matching parameters is equal. A wrapper
 * also counts as equal to a bare SvId or KVariable that matches either parameter. convertValue
 * turns a value into text through the first parameter, which it casts to KVariable. For numbers it
 * uses a process-data number format that it builds on the first call and then caches.
 */
package com.garravan.kemro.kvs.keplast.spc.model;

import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KNumberFormat;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;

/**
 * This class wraps certain objects.
 */
public class SpcObject {

	private Object m_param1;
	
	private Object m_param2;

	private KNumberFormat m_format;
	
	private boolean isCombi;

	public SpcObject(Object p_param1, Object p_param2, boolean combi)
	{
		m_param1 = p_param1;
		m_param2 = p_param2;
		isCombi = combi;
	}
	
	public void setParams(Object p_param1, Object p_param2)
	{
		m_param1 = p_param1;
		m_param2 = p_param2;
	}

	public boolean equals( Object p_obj ) {

        if ( p_obj == null )
            return false;

        if ( this == p_obj )
            return true;
	
		if( p_obj instanceof SpcObject ) {
		
			// With both parameters set, a match on either one is enough. If neither matches,
			// control falls through to the identity check at the end, which yields false here.
			// With one parameter null, only the other is compared.
			if( m_param1 != null && m_param2!= null ) {	
				
				if( m_param1.equals(((SpcObject)p_obj).m_param1) || 
					m_param2.equals(((SpcObject)p_obj).m_param2) )
					return true;
			}
			else
			if( m_param1 != null )		
				return m_param1.equals(((SpcObject)p_obj).m_param1);
			else
				return m_param2.equals(((SpcObject)p_obj).m_param2);
		}
		else
		if( p_obj instanceof SvId || p_obj instanceof KVariable ) {
			
			// Same either-parameter rule, but p_obj is compared directly with each held parameter.
			if( m_param1 != null && m_param2 != null ) {	
				
				if( m_param1.equals(p_obj) ||
					m_param2.equals(p_obj) )
					return true;
			}
			else
			if( m_param1 != null )
				return m_param1.equals(p_obj);
			else
				return m_param2.equals(p_obj);
		}

        return super.equals( p_obj );
	}

    /**
     * @see java.lang.Object#hashCode()
     */
	public int hashCode( ) { return super.hashCode(); }
	
	public void setParam2(Object p_param2) {
		
		m_param2 = p_param2;
	}
	
	public void setParam1(Object p_param1) {
		
		m_param1 = p_param1;
	}
	
	/**
	 * @return the param1
	 */
	public Object getParam1() {
		return m_param1;
	}	

	/**
	 * @return the param2
	 */
	public Object getParam2() {
		return m_param2;
	}	

	public String convertValue(Object p_value, int p_unitMode, int p_separatorTyp) {
		
		// Only KNumber variables whose IEC type is not 29 take the process-data format path.
		// Everything else, including a failed format build, ends in the plain conversion at the
		// bottom.
		if( m_param1 instanceof KNumber && (( (KVariable)m_param1 ).getIecType() != 29 )) {
			
			KNumber number = ( (KNumber)m_param1 );
			KUnit unit = ((KVariable)number).getUnit();
				
			// *************************
			// get the number format
			// *************************
			if( m_format == null ) {

				// The format is built only once and then cached in m_format. The code works on a
				// clone, not on the format the unit returns. If cloning fails, m_format stays
				// null, the fallback is used, and the build is tried again on the next call.
				try {
					KFormat fmt = ((KVariable)number).getFormat();
				
					if( fmt instanceof KNumberFormat ) 
						m_format = (KNumberFormat)unit.getPdNumberFormat((KNumberFormat)fmt).clone();
				}
				catch ( final CloneNotSupportedException cne ) {}
			}
					
			// ************************
			// convert the pdnumberformat
			// ************************
			if( m_format != null ) {
			
				// The separator is applied on every call because callers may pass a different
				// separator type each time.
				m_format.setSeparatorTyp( p_separatorTyp );
				return number.convertValueToPdString( p_value, m_format.getFormater(), p_unitMode );
			}
		}

		return ((KVariable)m_param1).convertValueToString(p_value, p_unitMode);
		
	}

	public boolean isCombi() {
		return isCombi;
	}
}
