package com.garravan.keplast.general.functiontypes;

/**
 * Wraps a variable name; toString falls back to the default object text when the name is null.
 */
public class VariableAsString
{
    /**
     * Variablenname
     */
    private String sVariableName = null;
    
    /**
     * Er&ouml;ffnet den Container fuer einen Variablennamen
     * 
     * @param sVariableName String 
     */
    public VariableAsString(String sVariableName)
    {
        this.sVariableName = sVariableName;
    }
    
    /**
     * Liefert den Variablenname als String
     * 
     * @return Variablenname als String
     */
    public String getVariableName()
    {
        return sVariableName;
    }
    
    /**
     * Liefert den Variablennamen als String
     * 
     * @return Variablennamen als String
     */
    public String toString()
    {
        // Null gives the default object text rather than "null", so the wrapper is still shown
        // when displayed.
        if (sVariableName != null)
            return sVariableName;
        else
            return super.toString();
    }
}
