/*
 * Adds the SPC initialisation parameters (init type, sigma, the number of samples and the number
 * of init cycles) to the base profile settings, and copies them into the PdProfileMeasure that the
 * base class builds.
 */
package com.garravan.kemro.kvs.keplast.spc;

import com.garravan.kemro.kvs.pdp.common.ProfileSettings;
import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.plc.network.PdProfileMeasure;

public class SpcProfileSettings extends ProfileSettings {

	public final static int INIT_FUTURE = 0;
	public final static int INIT_PAST = 1;

	public final static int NR_OF_SAMPLES_DEFAULT = 20;


	protected int m_initCycles = NR_OF_SAMPLES_DEFAULT;

	protected int m_initType = INIT_FUTURE;
	protected int m_sigma;

	/** number of samples which will be captured at the beginning (or end) of the
	 * measuring
	 */
	protected int m_initSamples = NR_OF_SAMPLES_DEFAULT;

	public SpcProfileSettings() 
	{}
	
	public void setInitCycles(int initCycles) 
	{
		// Any value of 1 or less falls back to 20; for example, setInitCycles(0) stores 20 and
		// setInitCycles(5) stores 5.
		m_initCycles = (initCycles > 1) ? initCycles : NR_OF_SAMPLES_DEFAULT;
	}
	public void setInitType(int initType) 
	{
		// Not checked against INIT_FUTURE or INIT_PAST; any int is stored.
		m_initType = initType;
	}
	public void setSigma(int sigma) 
	{
		m_sigma = sigma;
	}

	/** number of samples which will be captured at the beginning (or end) of the
	 * measuring
	 */
	public void setInitSamples(int cnt)
	{
		// Same fallback as setInitCycles: setInitSamples(1) stores 20.
		m_initSamples = (cnt > 1) ? cnt : NR_OF_SAMPLES_DEFAULT;
	}

	
	public int getInitCycles() 
	{
		return m_initCycles;
	}
	public int getInitType() 
	{
		return m_initType;
	}
	public int getSigma() 
	{
		return m_sigma;
	}
	public int getInitSamples()
	{
		return m_initSamples;
	}


	public PdProfileMeasure getProfileMeasure(PdGlobalConfig config) 
	{
		PdProfileMeasure pdMeasure = super.getProfileMeasure(config);
		pdMeasure.setSigma(m_sigma);
		pdMeasure.setSampleCnt(m_initSamples);
		pdMeasure.setInitType(m_initType);
		// The init cycles are passed as the mean sample count, and the init samples as the sample
		// count.
		pdMeasure.setMeanSampleCnt(m_initCycles);
		return pdMeasure;
	}

}
