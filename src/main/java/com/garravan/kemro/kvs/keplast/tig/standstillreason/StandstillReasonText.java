/*
 * Immutable pair of a standstill reason number and its text; toString returns the text, so a table
 * cell holding it shows only the text.
 */
package com.garravan.kemro.kvs.keplast.tig.standstillreason;

public class StandstillReasonText  {
    private int iNumber = 0;
    private String sText = null;
    
    public StandstillReasonText(int number, String text) {
        iNumber = number;
        sText = text;
    }
    
    
    public String toString() {
        return getText();
    }
    
    
    public String getText() {
        return sText;
    }
    
    
    public int getNumber() {
        return iNumber;
    }
}
