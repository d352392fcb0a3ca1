package com.garravan.keplast.odc.panels.sequence;

import com.garravan.kemro.kv.widgets.KvPanel;

/**
 * Panel over a time span of a coordinate system. Its time line step is the shortest of 1, 2, 5
 * times a power of ten (seconds) that is at least MIN_TIME_LINE_STEP_HEIGHT pixels high; the grid
 * step divides it into 5 (4 for a step of 2).
 */
public class TimePanel extends KvPanel {

	private static final int MIN_TIME_LINE_STEP_HEIGHT = 40;
	private static final float[] MANTISSAS = { 1, 2, 5 };

	private ICoordinateSystem coordinateSystem;
	private int startTime;
	private int endTime;
	private float timeLineStepDuration;
	private float stepDuration;

	/**
	 * @param coordinateSystem Coordinatensystem
	 * @param startTime Anfangszeit [ms]
	 * @param endTime Endzeit [ms]
	 */
	public TimePanel(ICoordinateSystem coordinateSystem, int startTime, int endTime) {
		super(null);
		this.coordinateSystem = coordinateSystem;
		this.startTime = startTime;
		this.endTime = endTime;
		setOpaque(false);
		// Steps run 0.01, 0.02, 0.05, 0.1, 0.2 seconds and so on; the power rises after each
		// mantissa 5. If 0.2 s is 50 pixels high it is chosen, with a grid step of 0.05 s.
		float power = 0.01f;
		for (int i = 0; ; i++) {
			float mantissa = MANTISSAS[i % 3];
			timeLineStepDuration = mantissa * power;
			// The power bound ends the loop when no step reaches the minimum height.
			if (coordinateSystem.getHeightForDuration(timeLineStepDuration) >= MIN_TIME_LINE_STEP_HEIGHT || power >= 1000) {
				// A step of 2 splits into 4 grid steps of 0.5, steps of 1 and 5 into 5 grid steps
				// of 0.2 and 1.
				stepDuration = timeLineStepDuration / (mantissa == 2 ? 4 : 5);
				break;
			}
			if (i % 3 == 2) power *= 10;
		}
	}

	public ICoordinateSystem getCoordinateSystem() {
		return coordinateSystem;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public int getTop() {
		return coordinateSystem.getYForTime(startTime);
	}

	public int getBottom() {
		return coordinateSystem.getYForTime(endTime);
	}

	/** Duration of a grid step in seconds. */
	public float getStepDuration() {
		return stepDuration;
	}

	/** Duration of a labelled step of the time line in seconds. */
	public float getTimeLineStepDuration() {
		return timeLineStepDuration;
	}
}
