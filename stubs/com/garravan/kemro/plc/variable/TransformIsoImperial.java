/* Stands in for the host's TransformIsoImperial: a unit transformer class that the unit data of the PLC names. */
package com.garravan.kemro.plc.variable;

import com.garravan.util.TransformIsoImp;

public interface TransformIsoImperial extends TransformIsoImp {
}
