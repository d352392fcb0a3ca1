package system.hmi;

import com.garravan.kemro.plc.variable.IDivisorMultiplicator;
import com.garravan.kemro.plc.variable.TransformIsoImperial;

/**
 * Transformation with one fixed decimal digit that scales the value
 * by the configured multiplicator and divisor.
 */

public class TrnsISO1Dec implements TransformIsoImperial, IDivisorMultiplicator
{
	int		divisor      = 0;
	int		multiplicator = 0;

	public Number isoToImperial(Number value) 
	{
		// Imperial = value * multiplicator / divisor; the reverse swaps the two, e.g. mul 10, div
		// 4: 2 becomes 5, and 5 back to 2.
		return calculate(value, multiplicator, divisor);
	}

	public Number 	imperialToIso(Number value) 
	{
		return calculate(value, divisor, multiplicator);
	}

	private Number calculate(Number value, int mul, int div)
	{
		Number n = value;

		// Factors of 0 or 1 are skipped, so unset factors return the same Number unchanged instead
		// of zero or a division by zero.
		if (mul > 1 || div > 1)
		{
			double	d = value.doubleValue();

			if (mul > 1)
				d *= mul;
			if (div > 1)
				d /= div;
			// Any scaling turns the result into a Double, whatever type came in.
			n = new Double(d);
		}
		
		return n;
	}

	/**
	 * return the amount of digits to the left of the comma
	 */
	public int calcPreKomma(int isoPreKomma)
	{
		return isoPreKomma;
	}		
	
	/**
	 * return the amount of digits to the right of the comma
	 */
	public int calcPostKomma(int isoPostkomma)
	{
		// Always one decimal, regardless of the incoming precision.
		return 1;
	}
	
	public void setDivisor(int div) {
		divisor = div;
	}
	
	public void setMultiplicator(int mul) {
		multiplicator = mul;
	}
}
