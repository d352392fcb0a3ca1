/* Stands in for the host's SvUnit: the PLC's data of a unit, its text bundle, its transform class names, multiplier and divisor. */
package com.garravan.kemro.plc.network;

public class SvUnit {
	private final String unitName;
	private final String fileName;
	private final String transformClass;
	private final int multiplier;
	private final int divisor;

	public SvUnit(String unitName, String fileName, String transformClass, int multiplier, int divisor) {
		this.unitName = unitName;
		this.fileName = fileName;
		this.transformClass = transformClass;
		this.multiplier = multiplier;
		this.divisor = divisor;
	}

	public String getUnitName() {
		return unitName;
	}

	/** The base name of the bundle with the unit's texts, or null. */
	public String getFileName() {
		return fileName;
	}

	public String getTransformClass() {
		return transformClass;
	}

	public int getMultiplier() {
		return multiplier;
	}

	public int getDivisor() {
		return divisor;
	}
}
