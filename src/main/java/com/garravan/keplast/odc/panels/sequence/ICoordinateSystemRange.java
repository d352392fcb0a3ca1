package com.garravan.keplast.odc.panels.sequence;

/**
 * Provides the information necessary to form a part of a 
 * Polyline that converts time into Y coordinates.
 * 
 */
public interface ICoordinateSystemRange {

	/** Returns the Y Coordinate of a date in this range
	 * @param time Zeit in Millisekunden
	 * @return Y-Wert 
	 */
	public float getYForTime(int time);

	/** Returns the time of a Y Coordinate in this range
	 * @param y Y-Wert
	 * @return Zeit in Millisekunden
	 */
	public int getTimeForY(float y);

	/** Returns true when range height is constant (not depending on 
	 * underlying sequence)
	 * @return true when range height is constant
	 */
	public boolean hasConstantHeight();

	/** Returns whether or not the given time is in this range
	 * @param time Zeit in Millisekunden
	 * @return true wenn Zeit in Range
	 */
	public boolean inside(int time);
	
	/** Used for calculating scales.
	 * @param time Zeit in Millisekunden
	 * @param currY Y-Wert
	 * @return float Y-Wert
	 */
	public float update(float time, float currY);
	
	/**
	 * Range end time in milliseconds; compared against the iterator's stop time.
	 */
	public int getEnd();

	/**
	 * Range start time in milliseconds; a range starting after the iterator's stop ends the
	 * iteration.
	 */
	public int getBegin();

}
