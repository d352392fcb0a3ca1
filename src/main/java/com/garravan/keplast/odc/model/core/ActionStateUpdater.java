/*
 * Pushes action step states read from PLC variables into the step-state objects registered for
 * them. Each registration maps a variable name to its step state and registers the variable with
 * this object as listener. finishRegister adds the collected variables to this instance's HMI
 * communication group, start and stop switch that group on and off, and beginRegister empties the
 * group before a new round.
 */
package com.garravan.keplast.odc.model.core;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.IModeChangedListener;

import java.util.Hashtable;
import java.util.Vector;

public class ActionStateUpdater implements ValueChangedListener, IModeChangedListener {

    private static HmiVariableService hmiService = null;

    /**
     * Maps variable name to step state; a second registration under the same name replaces the
     * first.
     */
    private final Hashtable tableActionState;

    /**
     * Variables registered since beginRegister, handed to the group in finishRegister.
     */
    private final Vector vTemp;

    /**
     * State applied to a step at once when it is registered while the mode is 1.
     */
    private final int iEditModeDefaultStepState;

    private final Integer commGroup;

    private int iMode;

    public ActionStateUpdater(int editModeDefaultStepState) {
        if (hmiService == null) {
            hmiService = HmiVariableService.getService();
        }
        tableActionState = new Hashtable();
        vTemp = new Vector();
        iEditModeDefaultStepState = editModeDefaultStepState;
        commGroup = this.createCommGroup();
        iMode = -1;
    }

    private Integer createCommGroup() {
        try {
            return hmiService.addGroup("ActionStateUpdater", new Vector());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void stop() {
        if (commGroup != null) {
            hmiService.deactivateGroup(commGroup);
        }
    }

    public void start() {
        if (commGroup != null) {
            hmiService.activateGroup(commGroup);
        }
    }

    public void beginRegister() {
        if (commGroup != null) {
            try {
                Vector tmp = hmiService.getVariablesInGroup(commGroup);
                hmiService.removeVariablesFromGroup(commGroup, tmp);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        vTemp.removeAllElements();
    }

    public void finishRegister() {
        if (commGroup != null) {
            try {
                hmiService.addVariablesToGroup(commGroup, vTemp);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * In mode 1 the step is set to the edit-mode default (second argument false) even when the
     * name is null; only a non-null name is tracked and registered. A type error during
     * registration leaves the name in the table but the variable out of the group.
     */
    public void registerPartToState(IActionStepState stepState, String sStateVarName) {

        if (iMode == 1) {
            stepState.setActionStepState(iEditModeDefaultStepState, false);
        }

        if (sStateVarName == null) {
            return;
        }

        tableActionState.put(sStateVarName, stepState);

        try {
            vTemp.addElement(HmiVariableService.registerVariable(sStateVarName,
                    this,
                    KNumber.class));
        } catch (VartypeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forwards only events with reason 0 while the mode is 0, finds the step state by the
     * variable's name and passes its integer value with true.
     */
    public void valueChanged(ValueChangedEvent event) {
        if (event.getReason() != 0) {
            return;
        }
        if (iMode != 0) {
            return;
        }
        String name = ((SysVarTextObject) event.getVariable()).getName();

        IActionStepState stepPart = (IActionStepState) tableActionState.get(name);

        if (stepPart != null) {
            try {
                stepPart.setActionStepState(event.getVariable().getIntValue(), true);
            } catch (VartypeException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void modeChanged(int mode) {
        iMode = mode;
    }
}
