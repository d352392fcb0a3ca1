/*
 * Tells the panel to overpaint only parts that lie outside every range of the given
 * PartSequenceRanges.
 */
package com.garravan.keplast.odc.panels.partial.sequence;

import com.garravan.keplast.odc.parts.IPart;
import com.garravan.keplast.odc.parts.IPartContainerOverpaintProvider;

public class SelectSequenceNodeOverpaintProvider implements
		IPartContainerOverpaintProvider {

	private PartSequenceRanges ranges = null;

	public SelectSequenceNodeOverpaintProvider(PartSequenceRanges ranges) {
		this.ranges = ranges;
	}


	public boolean canOverpaint(IPart part) {
		return !ranges.isInAnyRange(part);
	}
}
