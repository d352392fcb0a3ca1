/*
 * Produces the y positions of grid markers between start and stop (milliseconds) by walking, in
 * order, the ranges that the coordinate system enumerates for that window. A range whose height
 * depends on the sequence yields one marker for each step of stepDuration seconds. A
 * constant-height range yields only a border marker at its begin. Each range beginning inside the
 * window and the end of the last range, if inside the window, also get border markers. Callers
 * loop hasNextMarker and nextMarker, reusing one Marker, and a null range ends the iteration.
 */
package com.garravan.keplast.odc.panels.sequence;

import com.garravan.keplast.odc.model.core.DiscreteTime;

/**
 * Iterates over markers in a Coordinate System in the given time range.
 *
 * This iterator knows the coordinate system; it is able to map between
 * time and y positions.
 */
public class MarkerIterator {

   /**
    * Filled in place by nextMarker; border markers have rangeBorder true and step -1.
    */
   public static class Marker {

      public int y;
      public float time;
      public boolean rangeBorder;
      public int step;
   }

   private ICoordinateSystem coordinateSystem;
   private CoordinateSystemRangeEnumeration rangeEnumeration;
   private int start;
   private int stop;
   private int step;
   private float stepDuration;
   private ICoordinateSystemRange range;
   private boolean atTopOfRange;
   private boolean atBottom;

   /**
    * Ein MarkerIterator iteriert durch die Marker der Zeitraster eines 
    * Koordinatensystems.
    * @param  coordinateSystem Koordinatensystem
    * @param start Anfangszeit [ms]
    * @param stop Endzeit [ms]
    * @param stepDuration Dauer eines Rasterschritts in Sekunden
    */
   public MarkerIterator(ICoordinateSystem coordinateSystem, int start, int stop, float stepDuration) {
		super();
		this.coordinateSystem = coordinateSystem;
		this.start = start;
		this.stop = stop;
		this.stepDuration = stepDuration;
		rangeEnumeration = new CoordinateSystemRangeEnumeration(coordinateSystem, start, stop);
		initStartRange();
   }

	/**
	 * On the first range: a constant-height range that begins before start is skipped. A variable
	 * range that begins before start moves its step to the first step at or after start, and moves
	 * on if that step lies past the range end.
	 */
	private void initStartRange() {
        nextRange();

        if (range == null) {
        	return;
        }

        if (range.hasConstantHeight()) {
        	if (!atTopOfRange) next();
            return;
        }

        if (atTopOfRange) {
        	return;
        }

        float startTime = DiscreteTime.toSeconds(start);
		step = getStepAtOrAfter(startTime);

		float stepTime = getTimeForStep(step);

		if (DiscreteTime.toSeconds(range.getEnd()) < stepTime) {
			next();
        }
	}

   /**
    * With stepDuration 0.5 and time 1.2, step 2 (1.0) is before 1.2, so the result is 3; an exact
    * hit such as 1.0 stays at step 2.
    */
   private int getStepAtOrAfter(float time) {
      int stepNumber = getStepForTime(time);
      float stepTime = getTimeForStep(stepNumber);

      if (stepTime < time) {
         ++stepNumber;
      }

      return stepNumber;
   }

   /**
    * Strictly after: for a range beginning at 1.0 s the first step is 3 (1.5), so the border
    * marker at 1.0 is not drawn twice.
    */
   private int getStepAfter(float time) {
      int stepNumber = getStepForTime(time);
      float stepTime = getTimeForStep(stepNumber);

      if (stepTime <= time) ++stepNumber;
      return stepNumber;
   }

   /**
    * The int cast truncates toward zero.
    */
   private int getStepForTime(float time) {
      return (int)(time / stepDuration);
   }

   private float getTimeForStep(int stepNumber) {
      return stepNumber * stepDuration;
   }

   /**
    * Stops with a null range when no ranges remain or a range begins after stop. A range is
    * accepted if it begins inside the window, or if it is variable and its next step lies inside;
    * otherwise the loop continues while checkEnd reports more ranges.
    */
   private void nextRange() {
      do {
         if (!rangeEnumeration.hasMoreElements()) {
            range = null;
            return;
         }

         range = rangeEnumeration.nextCoordinateSystemRange();

         if (stop < range.getBegin()) {
            range = null;
            return;
         }

         atTopOfRange = range.getBegin() >= start;
         step = getStepAfter(DiscreteTime.toSeconds(range.getBegin()));

         if (atTopOfRange) return;
         if (!range.hasConstantHeight() && isCurrentStepInside(range)) return;
          
      }while (checkEnd());
   }
    
   private boolean isCurrentStepInside(ICoordinateSystemRange checkedRange) {
      int time = DiscreteTime.fromSeconds(getTimeForStep(step));
      return time <= stop && time < checkedRange.getEnd();
   }

   /**
    * On the last range, atBottom is set when its end lies inside the window, otherwise the
    * iteration ends; true means more ranges follow.
    */
   private boolean checkEnd() {
      // Letzter Bereich: Endmarker nur, wenn das Bereichsende im Zeitfenster liegt
      if (!rangeEnumeration.hasMoreElements()) {
         atBottom = range.getEnd() <= stop;
         if (!atBottom) range = null;
         return false;
      } else {
         return true;
      }
   }

   private void next() {
      if (!checkEnd()) return;
      nextRange();
   }

   public boolean hasNextMarker() {
      return range != null;
   }

   /**
    * Holt den naechste Marker. Ueber den Parameter wird das 
    * Koordinatensystem komplett durchlaufen.
    * @param marker Marker im Koordiantensystem
    */
   public void nextMarker(Marker marker) {
      // The order matters: a pending bottom marker ends everything, a constant-height range gives
      // one border marker, a pending top border comes before that range's steps, and otherwise the
      // current step is emitted and advanced until it leaves the range.
      if (atBottom) {
         setEntryAtRangeBorder(marker, range.getEnd());
         range = null;
      } else if (range.hasConstantHeight()) {
         setEntryAtRangeBorder(marker, range.getBegin());
         next();
      } else if (atTopOfRange) {
         setEntryAtRangeBorder(marker, range.getBegin());
         atTopOfRange = false;
         if (!isCurrentStepInside(range)) next();
      } else {
         setEntryAtStepTime(marker, step, getTimeForStep(step));
         ++step;
         if (!isCurrentStepInside(range)) next();
      }
   }

   private void setEntryAtRangeBorder(Marker entry, int time) {
      entry.time = DiscreteTime.toSeconds(time);
      entry.y = coordinateSystem.getYForTime(time);
      entry.rangeBorder = true;
      entry.step = -1;
   }

   private void setEntryAtStepTime(Marker entry, int step, float time) {
      entry.time = time;
      entry.y = coordinateSystem.getYForTime(DiscreteTime.fromSeconds(time));
      entry.rangeBorder = false;
      entry.step = step;
   }

}
