package com.garravan.kemro.kvs.keplast.cycletime.model;

import java.util.EventObject;

/**
 * EventObjekt um die Propertyaenderungen eines Elements zu dokumentieren
 */
public class ElementPropertyChangeEvent extends EventObject {

	public static final int START_SCALE_VALUE_CHANGED = 0;
	public static final int END_SCALE_VALUE_CHANGED = 1;
	
	public static final int LIMIT_START_VALUE_CHANGED = 2;
	public static final int LIMIT_DURATION_VALUE_CHANGED = 3;
		
	public static final int REF_START_VALUE_CHANGED = 4;
	public static final int REF_DURATION_VALUE_CHANGED = 5;
	
	public static final int ACT_START_VALUE_CHANGED = 6;
	public static final int ACT_DURATION_VALUE_CHANGED = 7;

	public static final int LAST_START_VALUE_CHANGED = 8;
	public static final int LAST_DURATION_VALUE_CHANGED = 9;

	/**
	 * Values 10 and 11 are not used by any constant here.
	 */
	public static final int TOLERANCE_CHANGED = 12;

	/**
	 * Holds the value that was set; integer tolerances are carried as floats.
	 */
	private float m_value;
	private int m_type;
	
	public ElementPropertyChangeEvent(Object arg0) {
		super(arg0);
	}
	/**
	 * setzt den changed Value
	 * @param value value
	 */
	public void setValue(float value) {
		m_value = value;
	}

	/**
	 * liefert den geaenderten Wert
	 * @return geaenderten Wert
	 */
	public float getValue() {
		return m_value;
	}
	/**
	 * setzt den Type des Events
	 * @param type Type des Events
	 */
	public void setType(int type) {
		m_type = type;
	}
	/**
	 * liefert den Type des Events
	 * @return Type des Events
	 */
	public int getType() {
		return m_type;
	}
	
}
