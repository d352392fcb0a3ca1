/*
 * Builds the main simulation mask. In tab mode a SimulationUnit of PLC check boxes sits on top;
 * the key panel from Simulation.createPanelPanel sits below, replaced by a label naming the panel
 * when none could be built. In the standalone program the mask also sets the window title and
 * size.
 */
package com.garravan.keplast.simulation;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.KvsApplication;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.keplast.simulation.panel.AbsKeyPanel;
import com.garravan.keplast.utils.PanelUtils;

import java.awt.BorderLayout;

/**
 * Class SimulationMask.<br>
 * Main mask of the simulation application.
 */
public class SimulationMask extends KvsMask {

    private KvPanel panelButtonWrap = null;
    private KvPanel panelUnit = null;

    public SimulationMask() {
        this("Simulation");
    }

    public SimulationMask(String title) {
        super();
        setTitle(title);
        setShortTitle("SIM");
        jbInit();
    }

    private void jbInit() {
        this.setLayout(new BorderLayout());

        // Tab mode only: the check box grid is added only when Simulation does not use a separate
        // window.
        if (Simulation.getInstance().isSepparateWindow() == false) {
            // simulation will be in own tabulator
            panelUnit = new SimulationUnit();
            this.add(panelUnit, BorderLayout.NORTH);
        }

        panelButtonWrap = new KvPanel();    // for simulationbuttons
        // Returns the cached panel when one already exists, so this mask and Simulation's frame
        // get the same object.
        KvPanel keyPanel = Simulation.getInstance().createPanelPanel();
        if (keyPanel == null) {
            keyPanel = new KvPanel();
            KvLabel label = new KvLabel(new StringBuffer().append("No simulation panel found for: ").append(PanelUtils.getPanelName()).toString());
            label.setCentered(true);
            keyPanel.add(label, BorderLayout.CENTER);
        }
        panelButtonWrap.add(keyPanel, BorderLayout.WEST);
        this.add(panelButtonWrap, BorderLayout.SOUTH);

        //
        // if not packed in Frame: resize
        //
        if (Simulation.getInstance().isStandalone()) {
            AbsKeyPanel panel = Simulation.getInstance().createPanelPanel();
            // set frame title
            KvsApplication.getInstance().setTitle(new StringBuffer().append("Simulation - ").append(PanelUtils.getPanelName()).toString());
            if (panel != null) {
                // The window grows to the panel's preferred size plus 8 by 39 pixels, so a 500x300
                // panel gives 508x339. Without a panel, the start size set in main stays.
                KvsApplication.getInstance().setSize(8 + panel.getPreferredSize().width, 39 + panel.getPreferredSize().height);
            }
        }
    }
}
