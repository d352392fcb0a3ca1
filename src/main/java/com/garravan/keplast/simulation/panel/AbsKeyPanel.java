/*
 * Base panel for the simulated hardware keys. The constructor stores the hardware panel path in
 * sHWPanel for subclasses and gives the panel a transparent look with a 10-pixel empty outer
 * border. The gap getters return 3 pixels when the simulation runs in a separate window and 8
 * pixels otherwise.
 */
package com.garravan.keplast.simulation.panel;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.simulation.Simulation;

/**
 * Baseclass for hardware key panels.
 *
 */
public abstract class AbsKeyPanel extends KvPanel {

    private static final long serialVersionUID = -3025534444975632260L;

    protected String sHWPanel;
    
    /**
     * Read from the Simulation singleton during field initialization, which runs after super() and
     * before the constructor body.
     */
    protected boolean isSepparateWindow = Simulation.getInstance().isSepparateWindow();

    private KvEmptyBorder emptyBorder = null;
    
    /**
     * Initialize border.
     *
     * @param sHWPanelPath
     *          hardware panel path
     */
    public AbsKeyPanel(String sHWPanelPath) {
	super();
	sHWPanel = sHWPanelPath;
	jbInit();
    }
    
    /**
     * Initialize this panel.
     */
    private void jbInit() {
        emptyBorder = new KvEmptyBorder();
        emptyBorder.setOuterInsets(10, 10, 10, 10);
        this.setBorder(emptyBorder);
        this.setOpaque(false);
    }
    
    protected int getHGap() {
	return ((isSepparateWindow) ? 3 : 8);
    }

    protected int getVGap() {
	return ((isSepparateWindow) ? 3 : 8);
    }
}
