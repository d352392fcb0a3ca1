/* Stands in for the host's MicProfile: a fast measuring profile, its id, name, sampling interval, sample count and curves. */
package com.garravan.kemro.plc.network;

public class MicProfile {
	private final int profileId;
	private final String profileName;
	private final int interval;
	private final int sampleCnt;
	private final MicSvData[] svData;

	public MicProfile(int profileId, String profileName, int interval, int sampleCnt, MicSvData[] svData) {
		this.profileId = profileId;
		this.profileName = profileName;
		this.interval = interval;
		this.sampleCnt = sampleCnt;
		this.svData = svData;
	}

	public int getProfileId() { return profileId; }
	public String getProfileName() { return profileName; }
	public int getInterval() { return interval; }
	public int getSampleCnt() { return sampleCnt; }
	public MicSvData[] getSvData() { return svData; }
}
