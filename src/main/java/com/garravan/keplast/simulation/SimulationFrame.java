package com.garravan.keplast.simulation;

import com.garravan.kemro.kvs.control.KvsFrame;

import java.awt.Color;

public class SimulationFrame extends KvsFrame {

    public SimulationFrame() {
        super();

        setBackground(new Color(245, 245, 245));     // color of form
        getMaskPane().setBorder(null);               // hide border around the mask
        setInitMask("com.garravan.keplast.simulation.SimulationMask");
    }

    /**
     * Overwritten in order to unforce all forced buttons!
     *
     * @see com.garravan.kemro.kv.control.KvFrame#dispose()
     */
    protected void dispose() {
        // unforce all buttons
        Simulation.getInstance().unforcePanelButtons(null);
        super.dispose();
    }

    public Runnable getLatelyBuild() {
        return null; // no builder needed
    }
}
