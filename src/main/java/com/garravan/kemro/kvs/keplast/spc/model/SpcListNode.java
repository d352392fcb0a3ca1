package com.garravan.kemro.kvs.keplast.spc.model;

import com.garravan.kemro.kvs.keplast.spc.SpcGlobalConfig;
import com.garravan.kemro.kvs.pdp.common.ListNode;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.kemro.plc.variable.KVariable;

/**
 * This class extends the standard PLC1 list element.
 */
public class SpcListNode extends ListNode {

	/**
	 * Limits start as HmiPdpService.INACTIVE until a setter supplies a real value.
	 */
	protected double m_upperWarnLimit = HmiPdpService.INACTIVE;
	protected double m_lowerWarnLimit = HmiPdpService.INACTIVE;
	protected double m_upperErrorLimit = HmiPdpService.INACTIVE;
	protected double m_lowerErrorLimit = HmiPdpService.INACTIVE;
	protected int m_errorAction = 0;
	protected int m_warnAction = 0;
	protected boolean m_errMonActive = false;
	protected boolean m_warnMonActive = false;
	/**
	 * Unlike the mean and deviation, the reference has no explicit start value and so starts at
	 * 0.0.
	 */
	protected double m_reference;
	protected double m_actMean = 0.0;
	protected double m_actStdDev = 0.0;

	/**
	 * The shared SpcGlobalConfig instance is always passed as the configuration, so every node of
	 * this type uses the same one.
	 */
	public SpcListNode(KVariable p_inVar) 
	{
		super(p_inVar, SpcGlobalConfig.getInstance());
	}

	/**
	 * Set error action.
	 * 
	 * @param p_errorAction 
	 */
	public void setErrorAction(int p_errorAction) 
	{
		m_errorAction = p_errorAction;
	}

	/**
	 * Set warn action.
	 * 
	 * @param p_warnAction 
	 */
	public void setWarnAction(int p_warnAction) 
	{
		m_warnAction = p_warnAction;
	}
	
	/**
	 * Set error monitoring activ.
	 * 
	 * @param p_errMonActive 
	 */
	public void setErrMonActive(boolean p_errMonActive) 
	{
		m_errMonActive = p_errMonActive;
	}
	
	/**
	 * Set warn monitoring activ.
	 * 
	 * @param p_warnMonActive 
	 */
	public void setWarnMonActive(boolean p_warnMonActive)
	{
		m_warnMonActive = p_warnMonActive;
	}

	/**
	 * Get error action.
	 * 
	 * @return 
	 */
	public int getErrorAction() 
	{
		return m_errorAction;
	}
	
	/**
	 * Get warn action.
	 * 
	 * @return 
	 */
	public int getWarnAction() 
	{
		return m_warnAction;
	}
	
	/**
	 * Get error monitoring activ.
	 * 
	 * @return 
	 */
	public boolean isErrMonActive() 
	{
		return m_errMonActive;
	}
	
	/**
	 * Get warn monitoring activ.
	 * 
	 * @return 
	 */
	public boolean isWarnMonActive() 
	{
		return m_warnMonActive;
	}

	/**
	 * Set upper error limit.
	 * 
	 * @param p_upperErrorLimit 
	 */
	public void setUpperErrorLimit(double p_upperErrorLimit) 
	{
		m_upperErrorLimit = p_upperErrorLimit;
	}

	/**
	 * Set upper warn limit.
	 * 
	 * @param p_upperWarnLimit 
	 */
	public void setUpperWarnLimit(double p_upperWarnLimit) 
	{
		m_upperWarnLimit = p_upperWarnLimit;
	}
	
	/**
	 * Set lower error limit.
	 * 
	 * @param p_lowerErrorLimit 
	 */
	public void setLowerErrorLimit(double p_lowerErrorLimit) 
	{
		m_lowerErrorLimit = p_lowerErrorLimit;
	}

	
	/**
	 * Set lower warn limit.
	 * 
	 * @param p_lowerWarnLimit 
	 */
	public void setLowerWarnLimit(double p_lowerWarnLimit) 
	{
		m_lowerWarnLimit = p_lowerWarnLimit;
	}

	/**
	 * Set reference.
	 * 
	 * @param p_reference 
	 */
	public void setReference(double p_reference) 
	{
		m_reference = p_reference;
	}

	/**
	 * Set act mean.
	 * 
	 * @param p_actMean 
	 */
	public void setActMean(double p_actMean) 
	{
		m_actMean = p_actMean;
	}

	/**
	 * Set act std dev.
	 * 
	 * @param p_actStdDev 
	 */
	public void setActStdDev(double p_actStdDev) 
	{
		m_actStdDev = p_actStdDev;
	}

	/**
	 * Get upper error limit.
	 * 
	 * @return 
	 */
	public double getUpperErrorLimit() 
	{
		return m_upperErrorLimit;
	}
	
	/**
	 * Get upper warn limit.
	 * 
	 * @return 
	 */
	public double getUpperWarnLimit() 
	{
		return m_upperWarnLimit;
	}
	
	/**
	 * Get lower error limit.
	 * 
	 * @return 
	 */
	public double getLowerErrorLimit() 
	{
		return m_lowerErrorLimit;
	}

	/**
	 * Get lower warn limit.
	 * 
	 * @return 
	 */
	public double getLowerWarnLimit() 
	{
		return m_lowerWarnLimit;
	}

	/**
	 * Get reference.
	 * 
	 * @return 
	 */
	public double getReference() 
	{
		return m_reference;
	}

	/**
	 * Get act mean.
	 * 
	 * @return 
	 */
	public double getActMean() 
	{
		return m_actMean;
	}

	/**
	 * Get act std dev.
	 * 
	 * @return 
	 */
	public double getActStdDev() 
	{
		return m_actStdDev;
	}
}
