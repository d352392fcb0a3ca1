/* Stands in for the host's SwoProfileMeasure: the measure of a software oscilloscope profile, with its trigger. */
package com.garravan.kemro.plc.network;

public class SwoProfileMeasure extends PdProfileMeasure {
	private PdTriggerProfileMeasure triggerMeasure = new PdTriggerProfileMeasure();

	public PdTriggerProfileMeasure getTriggerMeasure() {
		return triggerMeasure;
	}

	public void setTriggerMeasure(PdTriggerProfileMeasure trigger) {
		triggerMeasure = trigger;
	}
}
