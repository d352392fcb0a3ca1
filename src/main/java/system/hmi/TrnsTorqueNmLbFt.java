/*
 * Converts torque by dividing ISO values by 1.3562811 and multiplying imperial values by it. It
 * keeps the integer digit count and shows one decimal place.
 */
package system.hmi;

import com.garravan.kemro.plc.variable.TransformIsoImperial;

/**
 * Used to transform the Torque in ISO units to Imp. torque units.
 *
 */
public class TrnsTorqueNmLbFt implements TransformIsoImperial
{

   double factor = 1.3562811;

   public Number isoToImperial(Number value)
   {
      double val = value.doubleValue();

      // Example: 13.562811 becomes 10.0.
      val /= factor;

      return new Double(val);
   }

   public Number imperialToIso(Number value)
   {
      double val = value.doubleValue();

      val *= factor;

      return new Double(val);
   }

   public int calcPreKomma(int isoPreKomma)
   {
      return isoPreKomma;
   }

   public int calcPostKomma(int isoPostKomma)
   {
      return 1;
   }
}
