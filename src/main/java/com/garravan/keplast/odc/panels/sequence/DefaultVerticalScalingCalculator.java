package com.garravan.keplast.odc.panels.sequence;

import com.garravan.keplast.odc.model.core.ActionEnumeration;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.DiscreteTime;
import com.garravan.keplast.odc.model.core.IAction;

public class DefaultVerticalScalingCalculator
{
	private float lowerBound;
	private float upperBound;
	private float minActionHeight;
	
	public void setLowerBound(float bound)
	{
		lowerBound = bound;
	}

	public void setUpperBound(float bound)
	{
		upperBound = bound;
	}
	
	public void setMinActionHeight(float minActionHeight)
	{
		this.minActionHeight = minActionHeight;
	}
		
	/** 
	 * Retrieves the height/seconds ratio.
	 * The function calculates the average of the positive action durations (one second, if there
	 * are none) and picks out the actions that are inside the bounds scaled by this average.
	 * The ratio is chosen in a way, that the smallest of these actions is not smaller,
	 * than the minimum action height.
	 * 
	 * @param aggregates
	 */
	public float getHeightPerSeconds(Aggregate[] aggregates)
	{
		DurationAverageRunner averager = new DurationAverageRunner();		
		
		forEachAction(aggregates, averager);
		
		int defaultDuration = DiscreteTime.fromSeconds(1);
		// The bounds scale the average duration; e.g. an average of 2 s with lower bound 0.5 and
		// upper bound 3 keeps actions between 1 s and 6 s.
		int min = (int) (lowerBound * averager.getDurationAverage(defaultDuration));
		int max = (int) (upperBound * averager.getDurationAverage(defaultDuration));
		
		DurationMinimumRunner minimum = new DurationMinimumRunner(min, max);
		
		forEachAction(aggregates, minimum);
		
		// If no action falls within the bounds, max is used. If max is 0, the result divides by
		// zero.
		return minActionHeight / DiscreteTime.toSeconds(minimum.getResult());
	}
	
	private void forEachAction(Aggregate[] aggregates, IActionRunner runner)
	{
		for (int i = 0 ; i < aggregates.length ; i++)
		{
			Aggregate aggregate = aggregates[i];
						
			ActionEnumeration enumeration = aggregate.getActionsIncludingChildren();
			
			while (enumeration.hasMoreElements())
			{
				IAction action = enumeration.nextAction();
				
				runner.run(action);
			}
		}
	}
	
	protected class DurationAverageRunner implements IActionRunner
	{
		private long duration;
		private int n;

		public void run(IAction action)
		{
			if (action.getDuration() > 0)
			{
				++n;
				// Summed in a long so that many long durations cannot overflow before averaging;
				// the average is then truncated to an int.
				duration += action.getDuration();
			}
		}
		
		public int getDurationAverage(int defaultDuration)
		{
			if (n == 0) 
			{
				return defaultDuration;
			}
			
			return (int) (duration / n);
		}
	}
	
	private interface IActionRunner
	{
		void run(IAction action);
	}
	
	private class DurationMinimumRunner implements IActionRunner
	{
		private int min, max;
		private int result;
		
		public DurationMinimumRunner(int min, int max)
		{
			this.min = min;
			this.max = max;
			
			result = max;
		}
		
		public void run(IAction action)
		{
			int duration = action.getDuration();
			
			// Zero and negative durations are ignored, as in the average.
			if (duration <= 0)
				return;
			
			if (min <= duration && duration <= max && result > duration)
			{
				result = duration;
			}
		}
		
		public int getResult()
		{
			return result;
		}
	}
}
