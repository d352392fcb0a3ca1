package com.garravan.keplast.general.functiontypes;

/**
 * Klasse zum speichern des Ergebnisses einer Javafunktion
 */
public class JavaResultFromString
{
    /**
     * gespeichertes Ergebnis
     */
    private boolean bResult = false;
    
    /**
     * Erzeugt einen Container für das Ergebnis
     * 
     * @param bResult Ergebnis
     */
    public JavaResultFromString(boolean bResult)
    {
        // Holds a fixed boolean result; it cannot change after construction.
        this.bResult = bResult;
    }
    
    /**
     * liefert das Ergebnis der Javabedingung
     * 
     * @return Ergebnis als Boolean
     */
    public boolean getResult()
    {
        // False unless the constructor was given true.
        return bResult;
    }
}
