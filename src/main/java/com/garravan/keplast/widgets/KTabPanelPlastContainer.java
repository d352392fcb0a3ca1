package com.garravan.keplast.widgets;

import com.garravan.kemro.kvs.keplast.widgets.KTabPanel;

/**
 * Tab whose title is set directly instead of coming from the language change.
 */
public class KTabPanelPlastContainer extends KTabPanel
{
    /**
     * Sets the title.
     * @param title The title to set
     */
    public void setTabTitle(String title)
    {
        sTabTitle = title;
    }
}
