/*
 * A coordinate system range whose y-extent is always its fixed height, whatever scale is passed to
 * update.
 */
package com.garravan.keplast.odc.panels.sequence;

import com.garravan.keplast.odc.model.core.DiscreteTime;

/**
 * A range of constant height.
 */
public class ConstantCoordinateSystemRange extends CoordinateSystemRange
{
	private float height;
	
	public ConstantCoordinateSystemRange(int begin, int end, float height)	
	{
		super(begin, end);
		this.height = height;
	}
	
	public boolean hasConstantHeight()
	{
		return true;
	}
		
	public float update(float top, float heightPerSecond)
	{
		// A height of 40 over two seconds gives 20 per second; an empty or reversed range gets 0
		// and adds no height.
		float hps = 0;
		int duration = getEnd()-getBegin();
		if(duration > 0)
		{
			hps = height / DiscreteTime.toSeconds(duration);
		}
		return super.update(top, hps);
	}
}
