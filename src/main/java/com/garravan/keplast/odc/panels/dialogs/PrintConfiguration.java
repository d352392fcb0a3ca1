package com.garravan.keplast.odc.panels.dialogs;

/**
 * Stores all the print relevant information.
 */

public class PrintConfiguration {

    //-------------------------------------------------------------------------
    // Attributes
    //-------------------------------------------------------------------------

    /** shall properties be printed? */
    private boolean printProperties;

    //-------------------------------------------------------------------------
    // public
    //-------------------------------------------------------------------------

    /** Sets to print the properties. */
    public void setPrintProperties(boolean printProperties) {
        // Changed straight away from the print dialog's check box, without waiting for OK.
        this.printProperties = printProperties;
    }

    /** Returns whether the properties shall be printed. */
    public boolean getPrintProperties() {
        return this.printProperties;
    }
}
