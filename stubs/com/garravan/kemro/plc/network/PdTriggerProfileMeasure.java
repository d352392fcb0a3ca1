/* Stands in for the host's PdTriggerProfileMeasure: the trigger of an oscilloscope profile, the samples kept after it. */
package com.garravan.kemro.plc.network;

public class PdTriggerProfileMeasure {
	private int postTrigger;

	public int getPostTrigger() {
		return postTrigger;
	}

	public void setPostTrigger(int postTrigger) {
		this.postTrigger = postTrigger;
	}
}
