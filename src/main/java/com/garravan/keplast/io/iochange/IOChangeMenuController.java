package com.garravan.keplast.io.iochange;

import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuController;

/**
 * This class represents a menu class for IO Change Mask <br>
 * <b>Products:</b> Keplast <br>
 *
 */

public class IOChangeMenuController extends MenuController
{

    private IOChangeViewController m_viewCtrl;

    /**
     *
     * constructor for IO Change Mask Menu Controller
     *
     * @param viewCtrl
     * @param menu
     */
    public IOChangeMenuController(IOChangeViewController viewCtrl, MenuBarInterface menu)
    {
        // The super constructor runs first, so the menu is available before any listener is
        // registered.
        super(menu);

        m_viewCtrl = viewCtrl;

        // total view of IO Change Replace
        registerMenuListener(m_viewCtrl, "btnShowOverview", "cmdTotalView");

        // detail view of IO Change Replace
        registerMenuListener(m_viewCtrl, "btnShowDetail", "cmdDetailView");

        // detail view of TI endpoints
        registerMenuListener(m_viewCtrl, "btnFilterTI", "cmdFilterTI");
        // detail view of digital output/input
        registerMenuListener(m_viewCtrl, "btnFilterDIDO", "cmdFilterDIDO");
        // detail view of analog output/input
        registerMenuListener(m_viewCtrl, "btnFilterAOAI", "cmdFilterAOAI");

    }

}
