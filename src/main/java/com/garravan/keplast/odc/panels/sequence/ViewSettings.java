/*
 * Holds the time chart's view options: aggregate widths, a height per second with default, minimum
 * and maximum bounds, scaling and highlighting modes, and the names of the shown partial
 * sequences. zoomIn and zoomOut double or halve heightPerSecond, clamp it to the bounds and set
 * the vertical scaling to USER_DEFINED. canZoomIn and canZoomOut test against the same bounds.
 * clone gives the copy its own Set instance of shown partial sequences, built from the original's.
 */
package com.garravan.keplast.odc.panels.sequence;

import com.garravan.keplast.odc.utils.Set;

/**
 * The view options of the time chart. Zooming doubles or halves the height per second within its
 * bounds and makes the vertical scaling user defined.
 */
public class ViewSettings implements IViewSettings {

	/**
	 * Used as the factor for one zoom step: with bounds 10 and 100, zooming in from 30 gives 60,
	 * then min(120, 100) = 100, and after that canZoomIn is false.
	 */
	private static final float ZOOM_FACTOR = 2.0f;

	private int defaultAggregateWidth;
	private int minAggregateWidth;
	private int aggregateWidth;
	private float defaultHeightPerSecond;
	private float minHeightPerSecond;
	private float maxHeightPerSecond;
	private float heightPerSecond;
	/**
	 * Both scaling modes start at DEFAULT. Zooming is the only step in this class that sets
	 * vertical scaling to USER_DEFINED, apart from calling the setter.
	 */
	private int verticalScaling = DEFAULT;
	private int horizontalScaling = DEFAULT;
	private int branchColoringMode;
	private int pathHighlightingMode;
	/**
	 * Starts as an empty Set. setShownPartialSequences keeps the caller's Set instance itself, so
	 * the caller's later changes to it show up here.
	 */
	private Set shownPartialSequences = new Set();

	public Object clone() {
		try {
			// super.clone copies every field, including the reference to the Set, which is why the
			// next line replaces it.
			ViewSettings copy = (ViewSettings) super.clone();
			copy.shownPartialSequences = new Set(shownPartialSequences);
			return copy;
		} catch (CloneNotSupportedException e) {
			// The checked exception becomes an unchecked one, so clone needs no throws clause.
			throw new IllegalStateException(e.toString());
		}
	}

	public int getDefaultAggregateWidth() {
		return defaultAggregateWidth;
	}

	public void setDefaultAggregateWidth(int width) {
		defaultAggregateWidth = width;
	}

	public int getMinAggregateWidth() {
		return minAggregateWidth;
	}

	public void setMinAggregateWidth(int width) {
		minAggregateWidth = width;
	}

	public float getDefaultHeightPerSecond() {
		return defaultHeightPerSecond;
	}

	public void setDefaultHeightPerSecond(float heightPerSecond) {
		defaultHeightPerSecond = heightPerSecond;
	}

	public float getMinHeightPerSecond() {
		return minHeightPerSecond;
	}

	public void setMinHeightPerSecond(float heightPerSecond) {
		minHeightPerSecond = heightPerSecond;
	}

	public float getMaxHeightPerSecond() {
		return maxHeightPerSecond;
	}

	public void setMaxHeightPerSecond(float heightPerSecond) {
		maxHeightPerSecond = heightPerSecond;
	}

	public int getVerticalScaling() {
		return verticalScaling;
	}

	public void setVerticalScaling(int mode) {
		verticalScaling = mode;
	}

	public void setHorizontalScaling(int mode) {
		horizontalScaling = mode;
	}

	public int getHorizontalScaling() {
		return horizontalScaling;
	}

	public int getAggregateWidth() {
		return aggregateWidth;
	}

	public void setAggregateWidth(int w) {
		aggregateWidth = w;
	}

	public void setHeightPerSecond(float heightPerSecond) {
		this.heightPerSecond = heightPerSecond;
	}

	public float getHeightPerSecond() {
		return heightPerSecond;
	}

	public void setBranchColoringMode(int mode) {
		branchColoringMode = mode;
	}

	public int getBranchColoringMode() {
		return branchColoringMode;
	}

	public void setPathHighlightingMode(int mode) {
		pathHighlightingMode = mode;
	}

	public int getPathHighlightingMode() {
		return pathHighlightingMode;
	}

	public void setShownPartialSequences(Set names) {
		shownPartialSequences = names;
	}

	public Set getShownPartialSequences() {
		return shownPartialSequences;
	}

	public boolean isPartialSequenceShown(String name) {
		return shownPartialSequences.contains(name);
	}

	public boolean canZoomIn() {
		// The comparison is strict: once a zoom has clamped heightPerSecond to a bound, the
		// matching check returns false.
		return heightPerSecond < maxHeightPerSecond;
	}

	public boolean canZoomOut() {
		return heightPerSecond > minHeightPerSecond;
	}

	public void zoomIn() {
		zoom(Math.min(heightPerSecond * ZOOM_FACTOR, maxHeightPerSecond));
	}

	public void zoomOut() {
		// Zooming out from 15 with a minimum of 10 gives max(7.5, 10) = 10.
		zoom(Math.max(heightPerSecond / ZOOM_FACTOR, minHeightPerSecond));
	}

	private void zoom(float heightPerSecond) {
		this.heightPerSecond = heightPerSecond;
		// Every zoom, even one clamped to the value it already had, marks the vertical scaling as
		// set by the user.
		verticalScaling = USER_DEFINED;
	}
}
