package com.garravan.kemro.kvs.keplast.spc.model;

/**
 * This class holds the values of the DefSetVal and CtrlAct variables
 * and the function to calculate the correct sign which precedes the value.
 */
public class SpcFirstColNumber
{
	private static final String VALID = " ";
	private static final String CTRL = "C";
	private static final String ERROR = "*";
	private Number m_defData;
	private Number m_ctrlData;
	
	public SpcFirstColNumber()
	{
	}
	
	/**
	 * Copies the two Number references, not the values behind them.
	 */
	public SpcFirstColNumber(SpcFirstColNumber src)
	{
		setDefData(src.getDefValue());
		setCtrlData(src.getCtrlValue());
	}
	
	public void setDefData(Number defData)
	{
		m_defData = defData;
	}
	
	public void setCtrlData(Number dtrlData)
	{
		m_ctrlData = dtrlData;
	}
	
	public String getSign(Number defData, Number ctrlData)
	{
		// Assumes m_ctrlData was set; a non-null argument with an unset control value throws a
		// NullPointerException.
		if(ctrlData != null && ctrlData.intValue() != m_ctrlData.intValue())
			return CTRL;

		// Control mismatch wins over a default mismatch; both compare only the int parts, so 1.4
		// and 1.9 count as equal.
		if(defData != null && defData.intValue() != m_defData.intValue())
			return ERROR;
		
		
		
		return VALID;
	}
	
	public Number getDefValue()
	{
		return m_defData;
	}
	
	public Number getCtrlValue()
	{
		return m_ctrlData;
	}
}
