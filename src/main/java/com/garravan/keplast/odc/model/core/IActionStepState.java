package com.garravan.keplast.odc.model.core;

/**
 * 
 * Use this interface for a diagramm action to display the step state on the icon.
 * It is possible to display event flags, end-position flags and a small red error cross on the action icon.
 */
public interface IActionStepState {
    /**
     * Valid states are 0 to NUMBER_OF_STATES - 1; keep the count in step when adding a state.
     */
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_ERROR = 3;
    /**
     * Counts the states above, so it can size arrays indexed by state.
     */
    public static final int NUMBER_OF_STATES = 4;
    /**
     * This method is used to change the state of  the action icon in the diagramm window
     * @param state, the state for which the flag is to be displayed in the icon. Available states are: STATE_ACTIVE, STATE_READY, STATE_ERROR, STATE_DEFAULT
     *  	  For default the flags are removed.
     * @param is_active, state is active 
     */
    void setActionStepState(int state, boolean is_active);
    
  
}
