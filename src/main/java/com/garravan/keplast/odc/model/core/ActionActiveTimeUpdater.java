/*
 * Feeds PLC duration variables to action observers: each registered variable gets an updater that
 * converts each value change to a displayed double and hands it to an active-time or last-time
 * observer. Each instance owns one HMI communication group, created in the constructor. Callers
 * bracket registrations with beginRegister and finishRegister, which detach the old listeners,
 * then attach the new ones and load their variables into the group. start and stop activate or
 * deactivate that group, and updates are forwarded only while the mode last reported by
 * modeChanged is 0.
 */
package com.garravan.keplast.odc.model.core;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.IModeChangedListener;

import java.util.Enumeration;
import java.util.Vector;

public class ActionActiveTimeUpdater implements IModeChangedListener {

    /**
     * Shared by all instances; fetched by the first constructor call and reused afterwards.
     */
    private static HmiVariableService hmiService = null;

    /**
     * Updaters queued by the register calls since the last beginRegister; their listeners are
     * attached only in finishRegister.
     */
    private final Vector vRegisteredValueUpdaters;

    /**
     * Null if creating the group failed; then start, stop and the group steps of beginRegister and
     * finishRegister do nothing.
     */
    private final Integer commGroup;

    /**
     * Starts at -1, so no value is forwarded until modeChanged reports 0.
     */
    private int iMode;

    public ActionActiveTimeUpdater() {
        if (hmiService == null) {
            hmiService = HmiVariableService.getService();
        }
        vRegisteredValueUpdaters = new Vector();
        commGroup = this.createCommGroup();
        iMode = -1;
    }

    private Integer createCommGroup() {
        try {
            return hmiService.addGroup("ActionActiveTimeUpdater", new Vector());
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

    /**
     * Empties the group, detaches every queued updater from its variable and drops the queue, so
     * the next registrations start fresh.
     */
    public void beginRegister() {
        if (commGroup != null) {
            try {
                Vector tmp = hmiService.getVariablesInGroup(commGroup);
                hmiService.removeVariablesFromGroup(commGroup, tmp);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Enumeration it = vRegisteredValueUpdaters.elements();
        while (it.hasMoreElements()) {
            ((DurationUpdater) it.nextElement()).unregister();
        }
        vRegisteredValueUpdaters.removeAllElements();
    }

    /**
     * Attaches each queued updater as a listener and adds all of their variables to the group in
     * one call; with a null group no listener is attached at all.
     */
    public void finishRegister() {
        if (commGroup != null) {
            try {
                Vector variables = new Vector(vRegisteredValueUpdaters.size());
                Enumeration it = vRegisteredValueUpdaters.elements();
                while (it.hasMoreElements()) {
                    DurationUpdater updater = (DurationUpdater) it.nextElement();
                    updater.register();
                    variables.addElement(updater.getVariable());
                }
                hmiService.addVariablesToGroup(commGroup, variables);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns false without queuing anything when the variable cannot be resolved, which lets
     * registerObserver try the next name.
     */
    private boolean registerActiveTimeObserver(String variableName,  IActionActiveTimeObserver observer) {
        KVariable activeTime;

        try {
            activeTime = HmiVariableService.getService().getVariable(variableName);
        } catch (Exception e) {
            return false;
        }

        ActiveTimeUpdater updater = new ActiveTimeUpdater(activeTime, observer);
        vRegisteredValueUpdaters.addElement(updater);

        return true;
    }

    /**
     * A failed lookup prints the stack trace and skips this observer.
     */
    private void registerPastTimeObserver(String variableName, IActionLastTimeObserver observer) {
        KVariable pastTime;
        try {
            pastTime = HmiVariableService.getService().getVariable(variableName);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        PastTimeUpdater updater = new PastTimeUpdater(pastTime, observer);
        vRegisteredValueUpdaters.addElement(updater);
    }

    /**
     * Queues only the first name that resolves: for names {a, b, c} where a fails and b succeeds,
     * b is used and c is never looked up. A null array registers nothing.
     */
    public void registerObserver(IActionActiveTimeObserver observer, String[] variableNames) {
        if (variableNames == null) {
            return;
        }

        for (int i = 0; i < variableNames.length; ++i) {
            if (registerActiveTimeObserver(variableNames[i], observer)) {
                    break;
            }
        }
    }

    /**
     * Ties one observer to both the current cycle time and the last cycle time variables.
     */
    public void registerMainLoopPart(IActionLastTimeObserver observer) {
        registerActiveTimeObserver("system.sv_dCycleTime", observer);
        registerPastTimeObserver("system.sv_dLastCycleTime", observer);
    }

    public void modeChanged(int mode) {
        iMode = mode;
    }

    /**
     * Base listener for both updater kinds; valueChanged reads the outer iMode at each event.
     */
    private abstract class DurationUpdater implements ValueChangedListener {
        private final KVariable variable;
        public DurationUpdater(KVariable variable) {
            this.variable = variable;
        }

        public KVariable getVariable() {
            return variable;
        }

        public void register() {
            variable.addListener(this);
        }

        public void unregister() {
            variable.remove(ValueChangedListener.class, this);
        }

        /**
         * Drops events whose reason is not 0 and any event while the mode is not 0, then converts
         * the raw PLC value to its displayed value before passing it on.
         */
        public void valueChanged(ValueChangedEvent event) {
            if (event.getReason() != 0) {
                return;
            }
            if (iMode != 0) {
                return;
            }

            KVariable variable = event.getVariable();
            double duration = variable.convertPlcValueToDisplayedValue(variable.getValue()).doubleValue();

            durationChanged(duration);
        }

        protected abstract void durationChanged(double duration);
    }

    private class ActiveTimeUpdater extends DurationUpdater {
        private final IActionActiveTimeObserver observer;
        public ActiveTimeUpdater(KVariable variable, IActionActiveTimeObserver observer) {
            super(variable);
            this.observer = observer;
        }

        protected void durationChanged(double duration) {
            observer.setActiveTime(duration);
        }
    }

    private class PastTimeUpdater extends DurationUpdater {
        private final IActionLastTimeObserver observer;
        public PastTimeUpdater(KVariable variable, IActionLastTimeObserver observer) {
            super(variable);
            this.observer = observer;
        }

        protected void durationChanged(double duration) {
            observer.setLastTime(duration);
        }
    }
}
