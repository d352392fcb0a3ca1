/*
 * Paints the time axis for the part of the panel the clip covers: first short ticks at every grid
 * step, then longer ticks at every time line step, each labelled with its time, right-aligned left
 * of the tick and vertically centred on it. Both passes take their positions from MarkerIterator
 * over the same clipped time range.
 */
package com.garravan.keplast.odc.panels.sequence;

import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.model.core.CoreMessages;
import com.garravan.keplast.odc.utils.IMessageProvider;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The time axis beside the sequence: short ticks at each grid step, long ticks with the time at
 * each time line step and at the borders of minimized ranges.
 */
public class TimeLine extends TimePanel {

	private IMessageProvider messageProvider;

	public TimeLine(IMessageProvider messageProvider, ICoordinateSystem coordinateSystem, int startTime, int endTime) {
		super(coordinateSystem, startTime, endTime);
		this.messageProvider = messageProvider;
	}

	public void paint(Graphics graphics) {
		Rectangle clip = graphics.getClipBounds();
		// Without a clip, the whole span from the panel's top to its bottom is painted.
		if (clip == null) clip = new Rectangle(0, getTop(), getBounds().width, getBottom() - getTop());
		// The clip is widened by 10 pixels each way so ticks and labels just outside it, whose
		// text can reach into it, are still drawn; a clip wholly outside that band paints nothing.
		if (clip.y + clip.height < getTop() - 10 || getBottom() + 10 < clip.y) return;
		// The painted time range is the widened clip converted to times, limited to the panel's
		// start and end time.
		int clipStart = Math.max(getStartTime(), getCoordinateSystem().getTimeForY(clip.y - 10));
		int clipStop = Math.min(getEndTime(), getCoordinateSystem().getTimeForY(clip.y + clip.height + 10));
		int width = getBounds().width;
		graphics.setColor(IColors.TIME_LINE_LINE);
		MarkerIterator.Marker marker = new MarkerIterator.Marker();
		MarkerIterator steps = new MarkerIterator(getCoordinateSystem(), clipStart, clipStop, getStepDuration());
		while (steps.hasNextMarker()) {
			steps.nextMarker(marker);
			graphics.drawLine(width - 4, marker.y, width - 1, marker.y);
		}
		FontMetrics metrics = graphics.getFontMetrics();
		MarkerIterator labels = new MarkerIterator(getCoordinateSystem(), clipStart, clipStop, getTimeLineStepDuration());
		while (labels.hasNextMarker()) {
			labels.nextMarker(marker);
			graphics.drawLine(width - 8, marker.y, width - 1, marker.y);
			String text = CoreMessages.getTime(messageProvider, marker.time);
			graphics.drawString(text, width - 10 - metrics.stringWidth(text), marker.y + metrics.getAscent() / 2);
		}
	}
}
