/*
 * Holds the integer command codes exchanged through EasyMold.sv_iCommand, plus button sizes and
 * simulation flags for the wizard.
 */
package com.garravan.kemro.kvs.keplast.easymold.widgets;

/**
 * This class contains constants used by the EasyMold-Wizard
 */
public class EMConstants {

    /* Commands */
    public static final int CMD_NOTHING = 0;
    /**
     * EMButtonPanel treats CMD_NOTHING as the signal to enable its buttons again. The other codes
     * are written by its buttons and by EasyMoldActionPanel.
     */
    public static final int CMD_END = 1;
    public static final int CMD_NEXT = 2;
    public static final int CMD_PREV = 3;
    public static final int CMD_MAT = 4;
    public static final int CMD_RETRY = 5;

    /* Simulation */
    public static final boolean SIMU_ENABLED = false;

    public static final int MAX_MASKS = 39;

    /* Sizes */
    public static final int BUTTON_LENGTH = 100;
    public static final int BUTTON_HEIGHT = 40;
    public static final int BUTTON_LENGTH_DOUBLE = 300;
    public static final int BUTTON_HEIGHT_DOUBLE = 60;
    public static final int BUTTON_HEIGHT_SMALL = 30;

    public static final boolean IS_SIMULATION = false;


}
