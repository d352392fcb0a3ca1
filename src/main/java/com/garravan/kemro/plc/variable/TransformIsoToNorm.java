package com.garravan.kemro.plc.variable;

/**
 * <p>Interface for converter from a unit (iso) to a normation value (norm) </p>
 * <p>Each TransformIsoToNorm must have exactly one reference unit</p>
 */
public interface TransformIsoToNorm {

    /**
	 * @return has to return the name of the reference unit 
	 *
	 */
	public String getNormUnitName();
	
	/** 
	 * @param value ISO value that has to be converted into a normated unit
	 * @return converted value in normated unit
	 */
    public Number isoToNorm(Number value);

    /** 
     * @param value norm value that has to be converted into a ISO unit
     * @return converted value in ISO unit
     */
    public Number normToIso(Number value);
    
}
