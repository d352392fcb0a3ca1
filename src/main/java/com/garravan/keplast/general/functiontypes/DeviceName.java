package com.garravan.keplast.general.functiontypes;

/**
 * Wraps a device name; toString falls back to the default object text when the name is null.
 */
public class DeviceName
{
    /**
     * Interner Gerätename
     */
    private String sDeviceName = null;

    /**
     * DeviceName
     * 
     * @param sDeviceName Gerätename
     */
    public DeviceName(String sDeviceName)
    {
        this.sDeviceName = sDeviceName;
    }

    /**
     * Liefert den Gerätenamen als String
     * 
     * @return Gerätenamen als String
     */
    public String getDeviceName()
    {
        return sDeviceName;
    }

    /**
     * Liefert den Gerätenamen als String
     * 
     * @return Gerätenamen als String
     */
    public String toString()
    {
        // Null gives the default object text rather than "null", so display lists still show an
        // entry.
        if (sDeviceName != null)
            return sDeviceName;
        else
            return super.toString();
    }
}
