/* Stands in for the host's PdProfileData: a process data profile, its id, name, measure and curves. */
package com.garravan.kemro.plc.network;

public class PdProfileData {
	private int profileId = -1;
	private String profileName;
	private PdProfileMeasure measure;
	private PdSvData[] pdSvData = new PdSvData[0];
	private int sampleCnt;

	public int getProfileId() { return profileId; }
	public void setProfileId(int id) { profileId = id; }
	public String getProfileName() { return profileName; }
	public void setProfileName(String name) { profileName = name; }
	public PdProfileMeasure getMeasure() { return measure; }
	public void setMeasure(PdProfileMeasure m) { measure = m; }
	public PdSvData[] getPdSvData() { return pdSvData; }
	public void setPdSvData(PdSvData[] d) { pdSvData = d; }
	public int getSampleCnt() { return sampleCnt; }
	public void setSampleCnt(int n) { sampleCnt = n; }
}
