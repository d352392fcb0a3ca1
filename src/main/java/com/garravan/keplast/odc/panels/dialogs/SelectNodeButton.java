package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.kemro.kvs.widgets.KvsButton;
import com.garravan.keplast.general.IPlastConstants;

import java.awt.Dimension;

/**
 * Manages button to select the start condition node.
 *  
 */
class SelectNodeButton extends KvsButton
{
    final ChangeStartConditionDialog owner;

    /**
     * Creates the SelectNodeButton for the dialog owner.
     * @param owner The ChangeStartConditionDialog owner.
     */
    SelectNodeButton(ChangeStartConditionDialog owner)
    {
        super();
        this.owner = owner;
    }

    /**
     * Returns the buttons dimension.
     * @return The buttons dimension.
     */
    public Dimension getPreferredSize()
    {
        Dimension dim = super.getPreferredSize();
        // The width stays as the superclass computes it; only the height is fixed to the standard
        // line height so the button lines up with the text rows.
        dim.height = IPlastConstants.iDEF_LINE_HEIGHT;
        return dim;
    }
}
