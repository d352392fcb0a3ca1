/*
 * Converts ISO temperatures to imperial ones by scaling by 1.8 and adding 32, and reverses this.
 * Once any relative subname is set, the offset is left out, so only the scale applies.
 */
package system.hmi;

import com.garravan.kemro.plc.variable.IRelativeSubname;
import com.garravan.kemro.plc.variable.TransformIsoImperial;

/**
 * Used to transform the temperature in ISO units to Imp. temperature units
 *
 */
public class TrnsTemperatureImp implements TransformIsoImperial, IRelativeSubname {

	static final double factor = 1.8;
	static final double offset = 32.0;
	
	/**
	 * A non-null subname sets this to true and nothing here resets it.
	 */
	private boolean bIsRelative = false;

	public void setRelativeSubName(String sSubName) 
	{
		if(sSubName != null)
		{
			bIsRelative = true;
		}		
	}

	public Number isoToImperial(Number value) {
		double val = value.doubleValue();

		val *= factor; 
		// Example: 100 becomes 212 in absolute mode and 180 in relative mode.
		val += (bIsRelative == true)?0:offset; 

		return new Double(val);
	}

	public Number imperialToIso(Number value) {
		double val = value.doubleValue();

		// The offset is removed before dividing, the reverse order of isoToImperial.
		val -= (bIsRelative == true)?0:offset; 
		val /= factor;

		return new Double(val);
	}

	public int calcPreKomma(int isoPreKomma) {
		return isoPreKomma;
	}

	public int calcPostKomma(int isoPostKomma) {
		return 0;
	}

}
