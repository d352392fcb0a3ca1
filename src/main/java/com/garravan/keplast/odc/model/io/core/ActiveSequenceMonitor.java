/*
 * Watches the PLC variables that describe the active partial sequence and passes changes on to an
 * IActiveSequenceListener. The constructor looks up five variables and a timer, and the monitor
 * becomes usable only if every lookup succeeds. After start, each change of the count or active
 * flag re-reads the device id, index, move direction and flag, builds a sequence name and shows
 * it. If the flag is false, the timer starts, and when it fires it hides that name unless a newer
 * change has stopped it first.
 */
package com.garravan.keplast.odc.model.io.core;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.util.KTimer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Monitors sv_ActiveSequence and calls the according listener method if the
 * content changes.
 *
 */
public class ActiveSequenceMonitor implements ValueChangedListener, ActionListener {

    private final IActiveSequenceListener listener;
    private KVariable count;
    private KVariable componentId;
    private KVariable componentIndex;
    private KVariable moveDir;
    private KVariable active;

    /**
     * Set only when every lookup and the timer creation finish without an exception; otherwise
     * start and stop return at once and nothing is ever shown.
     */
    private boolean valid;
    private KTimer timer;
    /**
     * Name last passed to showPartialSequence and not yet hidden; null means there is nothing to
     * hide.
     */
    private String current;

    public ActiveSequenceMonitor(IActiveSequenceListener listener) {
        this.listener = listener;
        try {
            this.count = IOSupport.getService().getVariable("ODC1.sv_ActiveSequence.iCount");
            this.componentId = IOSupport.getService().getVariable(
                    "ODC1.sv_ActiveSequence.DeviceId.CompId");
            this.componentIndex = IOSupport.getService().getVariable(
                    "ODC1.sv_ActiveSequence.DeviceId.IndexId");
            this.moveDir = IOSupport.getService().getVariable("ODC1.sv_ActiveSequence.MoveDir");
            this.active = IOSupport.getService().getVariable("ODC1.sv_ActiveSequence.bActive");

            this.timer = new KTimer(ODCEditorConfiguration.PARTIAL_SEQUENCE_DEACTIVATION_DELAY, this);

            valid = true;
        } catch (Exception e) {
            // ignore
        }
    }

    public void start () {
        if( !valid ) {
            return;
        }

        // Only the count and the active flag are listened to; the id, index and direction are read
        // fresh inside valueChanged.
        count.addListener( this );
        active.addListener( this );
    }

    public void stop () {
        if( !valid ) {
            return;
        }

        count.remove( ActiveSequenceMonitor.class, this );
        active.remove( ActiveSequenceMonitor.class, this );
    }

    public void valueChanged (ValueChangedEvent event) {
        try {
            // Always update current first
            current = null;

            // Always reset the deactivation timer
            timer.stop();

            // Read failures are ignored, so the getters below see whatever values the variables
            // last held.
            try {
                IOSupport.getService().readValue(componentId);
                IOSupport.getService().readValue(componentIndex);
                IOSupport.getService().readValue(moveDir);
                IOSupport.getService().readValue(active);
            } catch (Exception e) {
                // ignore
            }

            int id = componentId.getIntValue();
            int index = componentIndex.getIntValue();
            int md = moveDir.getIntValue();
            current = IOSupport.getSequenceName(id, index, md);
            boolean status = active.getBooleanValue();

            listener.showPartialSequence(current);

            // An inactive sequence stays shown for the configured delay and is hidden only if no
            // further change stops the timer.
            if( !status ) {
                timer.start();
            }
        } catch (VartypeException e) {
            // ignore
        }
    }

    @Override
    public void actionPerformed (ActionEvent e) {
        // Only entered if no further value change arrives before the timer fires
        timer.stop();

        if( current == null ) {
            // Nothing to hide
            return;
        }
        // Copying and clearing the name before the callback makes any repeated timer firing return
        // at the null check.
        String name = current;
        current = null;

        listener.hidePartialSequence(name);
    }

}
