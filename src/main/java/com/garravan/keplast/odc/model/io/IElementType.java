/*
 * Int codes for element kinds, running without gaps from 0 to 15, each value used once.
 */
package com.garravan.keplast.odc.model.io;

public interface IElementType {

    public static final int DURATION = 0; // Dauer

    public static final int MOVEMENT         = 1; // Fahrauftrag

    public static final int SHAKE            = 2; // Rütteln

    public static final int EVENT_IN         = 3; // Ereigniseingang

    public static final int EVENT_OUT        = 4; // Ereignisausgang

    public static final int START_CONDITION  = 5; // Startvoraussetzung

    public static final int CHECK_POSITION   = 6; // Positionsabfrage

    public static final int SEQUENCE_BOUND   = 7; // sequenzgebunden

    public static final int BRANCH_BOUND     = 8; // verzweigungsgebunden

    public static final int MOVE_AND_DURATION = 9; // ODC Variante

    public static final int COMBINED_PLAST   = 10; // ODC Variante
    
    public static final int EVENT_IN_CFG = 11; // ODC Variante
    
    /**
     * Codes 12 to 14 match the control callbacks visitIfCondition, visitLoop and visitGroup in
     * IDeviceListVisitor.
     */
    public static final int IF_CONDITION=12;
    
    public static final int LOOP=13;
    
    public static final int GROUP=14;

    public static final int DELAY_TIME_DURATION = 15; // ODC Variante

}
