package com.garravan.kemro.kvs.keplast.widgets;

import com.garravan.keplast.widgets.AbsBaseKTabPanel;

import java.awt.LayoutManager;

/**
 * Abstrakte Vater-Klasse fuer Register-Panels der Maske.
 */
public abstract class KTabPanel
	extends AbsBaseKTabPanel
{
    /**
     * Default Constructor
     *
     */
    public KTabPanel()
    {
	}

    /**
     * Constructor
	 * 
     * @param layout	Layout Manager
	 */
    public KTabPanel(LayoutManager layout)
    {
		// The layout is passed on to the base tab panel; the default constructor relies on the
		// base class's own default.
		super(layout);
	}

}
