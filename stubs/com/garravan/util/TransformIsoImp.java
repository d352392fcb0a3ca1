/* Stands in for the host's TransformIsoImp: a unit transformer between the PLC's ISO value and the shown value. */
package com.garravan.util;

public interface TransformIsoImp {
	Number isoToImperial(Number iso);

	Number imperialToIso(Number imperial);

	int calcPreKomma(int isoPreKomma);

	int calcPostKomma(int isoPostKomma);
}
