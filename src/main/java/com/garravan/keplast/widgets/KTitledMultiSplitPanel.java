/*
 * A multi-split panel framed by a titled border whose title and insets are set through the panel.
 * The constructor installs the border with a placeholder title and zero outer insets. It also
 * makes the bottom inner inset 2 pixels smaller than the border's default.
 */
package com.garravan.keplast.widgets;

import com.garravan.espresso.awt.border.KvTitledBorder;

import espial.awt.borders.BaseBorder;

import java.awt.Insets;

public class KTitledMultiSplitPanel extends KMultiSplitPanel
{
    public static final String TITLE_RIGHT = "TitleRight";

    private KvTitledBorder border;

    public KTitledMultiSplitPanel()
    {
        border = new KvTitledBorder();

        setBorder(border);

        setTitleString("KTitledMultiSplitPanel");
        
        ((BaseBorder)border).setOuterInsets(0, 0, 0, 0);
        // The adjusted insets are passed back through setInnerInsets, so the change takes effect
        // whether or not getInnerInsets returns a copy.
        Insets inner = ((BaseBorder)border).getInnerInsets();
        inner.bottom -= 2;
        ((BaseBorder)border).setInnerInsets(inner);
    }

    public String getTitleString()
    {
        return border.getTitleString();
    }

    public void setTitleString(String titleString)
    {
        border.setTitleString(titleString);
    }

    public void setOuterInsets(int top, int left, int bottom, int right)
    {
        ((BaseBorder)border).setOuterInsets(top, left, bottom, right);
    }

    public void setInnerInsets(int top, int left, int bottom, int right)
    {
        ((BaseBorder)border).setInnerInsets(top, left, bottom, right);
    }
}
