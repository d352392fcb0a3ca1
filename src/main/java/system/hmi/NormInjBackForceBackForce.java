package system.hmi;

import com.garravan.kemro.plc.variable.TransformIsoToNorm;

/**
 * Norm transformation for the injection back pressure based on TrnsInjPressSpecKN.
 */
public class NormInjBackForceBackForce extends TrnsInjPressSpecKN implements TransformIsoToNorm
{
	/**
		* Returns the manufacturer specific unit for the given independend value
		* of the datatype. isoToNorm and normToIso must implement the actual transformation
		* between the two units.
		*/
	public String getNormUnitName()
	{
		return "InjectBackpressure";
	}

	/** Converts the isoValue into the original unit of the datatype.
	*/
	public Number isoToNorm(Number value)
	{
		// Norm is the relative value of the base transformation, so isoToNorm maps through
		// isoRelativToValue and normToIso through valueToIsoRelativ.
		return isoRelativToValue(value);
	}
								
	/** Converts the normValue back into the isoValue.
	*/
	public Number normToIso(Number value)
	{
		return valueToIsoRelativ(value);
	}
	


	}
