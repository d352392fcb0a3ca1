package com.garravan.keplast.general.functiontypes;

/**
 * Klasse zum speichern der ID einer Maschinenoption
 */
public class MachineOptionID
{
    /**
     * ID der Maschinenoption
     */
    private int id;
    
    /**
     * Er&ouml;ffnet den Container fuer eine MachineOption
     * 
     * @param id int 
     */
    public MachineOptionID(int id)
    {
        this.id = id;
    }
    
    /**
     * Liefert die ID der Maschinenoption
     * 
     * @return MachineOptionID
     */
    public int getID()
    {
        return id;
    }
    
    public String toString()
    {
        // The id is shown in hex, e.g. 255 gives "MachineOptionID: [ff]"; negative ids show all 32
        // bits.
        return "MachineOptionID: [" + Integer.toHexString(id) + "]";
    }
}
