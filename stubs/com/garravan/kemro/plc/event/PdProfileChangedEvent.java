/* Stands in for the host's PdProfileChangedEvent: a recorder profile changed; type 0 curves added or removed (source
 * PdSvData[]), 1 the measure (PdProfileMeasure), 2 curve settings (PdSvData[]), 3 the whole profile (PdProfileData). */
package com.garravan.kemro.plc.event;

import com.garravan.util.KChangeEvent;

public class PdProfileChangedEvent extends KChangeEvent {
	private final int profileId;
	private final int type;

	public PdProfileChangedEvent(int profileId, int type, Object source) {
		super(source);
		this.profileId = profileId;
		this.type = type;
	}

	public int getProfileId() {
		return profileId;
	}

	public int getType() {
		return type;
	}
}
