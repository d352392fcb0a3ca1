package com.garravan.keplast.odc.model.io;

/**
 * Grid position of a sequence step; negative coordinates mark the end of the sequence.
 */
public class NextElement {

	public int x; //Spalte
	public int y; //Zeile
	
	public NextElement(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * @return true, wenn es sich um das Ende der Sequenz handelt
	 */
	public boolean isAtEnd() {
		// A negative column or row on its own is enough to count as the end.
		if (x < 0 || y < 0) {
			return true;
		}
		return false;
	}

}
