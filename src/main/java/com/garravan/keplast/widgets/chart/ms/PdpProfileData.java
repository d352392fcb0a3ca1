/*
 * Adapts a PdProfileData profile to the MsProfileData contract by delegating every accessor to the
 * wrapped profile. The constructors also pass the range of variables used for MS management to
 * setMsVarData.
 */
package com.garravan.keplast.widgets.chart.ms;

import com.garravan.kemro.plc.network.PdProfileData;
import com.garravan.kemro.plc.network.SvId;

public class PdpProfileData extends MsProfileData {

	private PdProfileData mProfile;
	
	PdpProfileData(PdProfileData profile){
		// Uses an empty MS variable range, with start 0 and count 0.
		this(profile, 0,0);
	}
	
	PdpProfileData(PdProfileData profile, int varStartIdx, int varCount){
		mProfile = profile;
		// Variables for MS mangement
		setMsVarData(varStartIdx, varCount);
	}

	public SvId getSvId(int index) {
		return mProfile.getPdSvData()[index].getSvId();
	}
	
	public int getSampleCnt() {
		return mProfile.getSampleCnt();
	}
	
	public String getName() {
		return mProfile.getProfileName();
	}
	
	public int getProfileId() {
		return mProfile.getProfileId();
	}
	
	protected int getCurveCntAvailableMs(){
		return mProfile.getPdSvData().length;
	}

	public int getSampleRate() {
		// Multiplies the measure's time interval by 1,000,000 and truncates toward zero, e.g.
		// 0.002 gives 2000.
		return (int)(mProfile.getMeasure().getTInterval() * 1000000f);
	}	

}
