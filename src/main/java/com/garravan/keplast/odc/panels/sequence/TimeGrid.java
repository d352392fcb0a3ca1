/*
 * Paints one horizontal grid line for each marker that a MarkerIterator yields between the panel's
 * start and end times, limited to the part of the panel being repainted.
 */
package com.garravan.keplast.odc.panels.sequence;

import com.garravan.keplast.odc.IColors;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Zeichnet ein horizontales Raster.
 */
public class TimeGrid extends TimePanel {

	/**
	 * Das Raster (vertikal) wird berechnet.
	 * @param coordinateSystem Coordinatensystem
	 * @param startTime Anfangszeit [ms]
	 * @param endTime Endzeit [ms]
	 */
	public TimeGrid(ICoordinateSystem coordinateSystem, int startTime, int endTime) {
		super(coordinateSystem, startTime, endTime);
	}

	/**
	 * Zeichnet das horizontale Raster.
	 */
	public void paint(Graphics graphics) {
		Rectangle clip = graphics.getClipBounds();
		// Nothing is painted when the clip does not overlap the span from getTop to getBottom.
		if (clip.y + clip.height < getTop() || getBottom() < clip.y) return;

		// The clip is widened by 10 pixels on each side, turned into times and clamped to the
		// start and end times, so lines just outside the clip edges are included.
		int clipStart = getCoordinateSystem().getTimeForY(clip.y - 10);
		if (clipStart < getStartTime()) clipStart = getStartTime();

		int clipStop = getCoordinateSystem().getTimeForY(clip.y + clip.height + 10);
		if (clipStop > getEndTime()) clipStop = getEndTime();

		paintSteps(graphics, clipStart, clipStop);
	}

	private void paintSteps(Graphics graphics, int clipStart, int clipStop) {
		// Lines stop 2 pixels before the right edge.
		int x2 = getBounds().width - 2;
		MarkerIterator markerIterator = new MarkerIterator(getCoordinateSystem(), clipStart, clipStop,
				getStepDuration());
		MarkerIterator.Marker marker = new MarkerIterator.Marker();

		graphics.setColor(IColors.GRID);

		while (markerIterator.hasNextMarker()) {
			markerIterator.nextMarker(marker);
			int y = marker.y;
			graphics.drawLine(0, y, x2, y);
		}
	}
}
