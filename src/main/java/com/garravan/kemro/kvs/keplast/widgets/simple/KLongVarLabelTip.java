/*
 * Copies each new text into the tooltip when tooltips are enabled globally, and reports itself
 * enabled whenever the global flag to ignore label visibility control is set.
 */
package com.garravan.kemro.kvs.keplast.widgets.simple;

import com.garravan.kemro.kvs.widgets.KvsLongVarLabel;
import com.garravan.keplast.general.PlastConstants;

public class KLongVarLabelTip
    extends KvsLongVarLabel
{

    public void setText(String text)
    {
        super.setText(text);
        if (PlastConstants.bSHOW_TOOLTIP)
        {
            setToolTipText(text);
        }
    }


    public boolean isEnabled()
    {
        if (PlastConstants.bIGNORE_LABEL_VISCONTROLLER || super.isEnabled()) { return true; }
        return false;
    }
}
