package com.garravan.kemro.kvs.keplast.widgets.simple;

import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.keplast.general.PlastConstants;

import java.awt.Image;

public class KLabelTip
    extends KvsLabel
{
    /**
     * Creates a new KLabelTip object.
     */
    public KLabelTip()
    {
        super();
    }


    /**
     * Creates a new KLabelTip object.
     */
    public KLabelTip(String label)
    {
        super(label);
    }


    /**
     * Creates a new KLabelTip object.
     */
    public KLabelTip(Image img)
    {
        super(img);
    }


    /**
     * Creates a new KLabelTip object.
     */
    public KLabelTip(String label, Image img, int pos)
    {
        super(label, img, pos);
    }


    public void setText(String text)
    {
        super.setText(text);
        // The tooltip only mirrors the text when the global tooltip flag is on.
        if (PlastConstants.bSHOW_TOOLTIP)
        {
            setToolTipText(text);
        }
    }
}
