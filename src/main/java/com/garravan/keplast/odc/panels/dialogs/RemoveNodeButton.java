package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.kemro.kvs.widgets.KvsButton;
import com.garravan.keplast.general.IPlastConstants;

import java.awt.Dimension;

/**
 * Manages button to remove the start condition node.
 *  
 */
class RemoveNodeButton extends KvsButton
{
    final ChangeStartConditionDialog owner;

    /**
     * Creates the RemoveNodeButton for the dialog owner.
     * @param owner The ChangeStartConditionDialog owner.
     */
    RemoveNodeButton(ChangeStartConditionDialog owner)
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
        // Same sizing as SelectNodeButton: only the height is forced to the standard line height.
        dim.height = IPlastConstants.iDEF_LINE_HEIGHT;
        return dim;
    }
}
