package com.garravan.keplast.odc.panels.sequence;

/**
 * Interface for converting Time into Y coordinates and back.
 * 
 */
public interface ICoordinateSystem {
	/**
	 * Sets the default: the number of pixels that represent 
	 * a second on the sequence view
	 * @param heightPerSecond Anzahl der Pixel, die eine Sekunde bei bestimmter 
	 *  Skalierung der Zeitachse darstellt.
	 */
	public void setHeightPerSecond(float heightPerSecond);

	/** Returns the duration for an specific Y Coordinate
	 * @param height Zeitspanne in Pixel
	 * @return Zeitspanne in Sekunden
	 */
	public float getDurationForHeight(int height);

	/**
	 * Returns the height for a specific duration
	 * @param duration Zeitspanne in Millisekunden
	 * @return Zeitspanne in Pixel
	 */
	public int getHeightForDuration(float duration);

	/**
	 * @return ICoordinateSystemRange[] a Description of a Broken Line
	 */
	public ICoordinateSystemRange[] getRanges();

	/**
	 * Liefert Y-Koordinate fuer gegebene Zeit
	 * @param time in Millisekunden
	 * @return int Y-Koordinate 
	 */
	public int getYForTime(int time);

	/**
	 * Liefert Zeit fuer gegebene Y-Koordinate
	 * @param y Y-Koordinate
	 * @return int Zeit in Millisekunden
	 */
	public int getTimeForY(int y);
}
