/* Stands in for the host's MicSvData: a curve of a fast measuring (MIC) profile: its variable, colour, scale and range. */
package com.garravan.kemro.plc.network;

import java.awt.Color;

public class MicSvData {
	private final SvId svId;
	private final Color color;
	private final double scale;
	private final double range;

	public MicSvData(SvId svId, Color color, double scale, double range) {
		this.svId = svId;
		this.color = color;
		this.scale = scale;
		this.range = range;
	}

	public SvId getSvId() { return svId; }
}
