package com.garravan.keplast.odc.parts;

/**
 * selection mode
 *
 */
public final class SelectionMode {

	/**
	 * Instances are only created here and in this package, so modes can be compared by reference.
	 */
	private String mode;
	
	/** Single selection mode **/
	public static final SelectionMode SINGLE = new SelectionMode("SINGLE");
	
	/** Multiple selection mode **/
	public static final SelectionMode MULTI = new SelectionMode("MULTI");
	
	/**
	 * Creates Selection mode
	 * @param mode selection mode
	 */
	SelectionMode(String mode){
		this.mode = mode;		
	}
	
	/**
	 * writes String representation of selection mode
	 */
	public String toString(){
		return mode;
	}
	
}
