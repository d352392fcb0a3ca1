/*
 * Wires the cycle time view's menu buttons to the view controller. The constructor passes the menu
 * bar to the base controller, then registers eight button-to-command pairs, all delivered to the
 * same view controller. Four pairs choose the value view (total, limit, reference, last), and the
 * other four handle taking a reference, time, cursor and setup.
 */
package com.garravan.kemro.kvs.keplast.cycletime;

import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuController;

/**
 * Controls Menu of the CycleTime View.
 */
public class CylceTimeMenuController extends MenuController
{

    /**
     * Receives every command registered below; it is set once in the constructor and never
     * replaced.
     */
    private CycleTimeViewController m_viewCtrl;

    /**
     * Constructor.
     * 
     * @param viewCtrl
     *            the master controller to connect with
     * @param menu
     *            the menubar to control
     */
    public CylceTimeMenuController(CycleTimeViewController viewCtrl, MenuBarInterface menu)
    {
        super(menu);
        m_viewCtrl = viewCtrl;

        // Each call links one menu button name to the command string the view controller will get
        // when that button is used.
        this.registerMenuListener(m_viewCtrl, "btnTotalView", "cmdTotalView");
        this.registerMenuListener(m_viewCtrl, "btnLimitView", "cmdLimitView");
        this.registerMenuListener(m_viewCtrl, "btnRefView", "cmdRefView");
        this.registerMenuListener(m_viewCtrl, "btnLastView", "cmdLastView");

        this.registerMenuListener(m_viewCtrl, "btnTakeRef", "cmdTakeRef");
        this.registerMenuListener(m_viewCtrl, "btnTime", "cmdTime");
        this.registerMenuListener(m_viewCtrl, "btnCursorOn", "cmdCursorOn");
        this.registerMenuListener(m_viewCtrl, "btnSetup", "cmdSetup");
    }
}
