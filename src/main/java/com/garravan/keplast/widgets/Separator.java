/*
 * A separator panel drawn as a centred band LINE_WIDTH pixels thick. The background fills the
 * band, and a foreground line inside it is trimmed at edges chosen by separationLine bits, or by
 * one pixel at each end by default. Once set, the stored preferred size replaces the computed one.
 * The factories give separators that stretch along one axis, and a nested panel keeps a horizontal
 * separator vertically centred.
 */
package com.garravan.keplast.widgets;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.general.IPlastColors;

import espial.awt.borders.BaseBorder;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public class Separator extends KvPanel
{

    //* attributes

    /** line width */
    private static final int LINE_WIDTH = 2;
    
    /** horizontal orientation */
    public static final int HORIZONTAL = 0;
    
    /** vertical orientation */
    public static final int VERTICAL = 1;

    //* variables

    /** orientation */
    private int iOrientation = VERTICAL;

    /** separation line */
    private long separationLine = 0L;

    /** dimension */
    private Dimension preferredSize = null;

    /** border */
    private KvEmptyBorder border;


    //* operation

    public Separator()
    {
        this(VERTICAL);
    }

    public Separator(int orientation)
    {
        super();

        setOrientation(orientation);

        border = new KvEmptyBorder();
        setBorder(border);

        setBackground(IPlastColors.COL_BG_SEPARATOR);
        setForeground(IPlastColors.COL_FG_SEPARATOR);

        // The default preferred size is LINE_WIDTH square until a factory replaces one axis with
        // -1.
        setPreferredSize(LINE_WIDTH, LINE_WIDTH);
    }


    public static Separator createHorizontalSeparator()
    {
        Separator separator = new Separator(HORIZONTAL);
        // The -1 width is stored as given and getPreferredSize returns it unchanged.
        separator.setPreferredSize(-1, LINE_WIDTH);
        return separator;
    }


    public static Separator createVerticalSeparator()
    {
        Separator separator = new Separator(VERTICAL);
        separator.setPreferredSize(LINE_WIDTH, -1);
        return separator;
    }


    /**
     * Returns a wrapping panel, not a Separator, so callers get a KvPanel that centres the line
     * itself.
     */
    public static KvPanel createHozizontalLineSearator()
    {
        return new SeparatorPanel();
    }


    public void setOrientation(int orientation)
    {
        iOrientation = orientation;
    }

    public int getOrientation()
    {
        return iOrientation;
    }

    public void setSeparationLine(long separationLine)
    {
        this.separationLine = separationLine;
    }

    public long getSeparationLine()
    {
        return separationLine;
    }

    public void setPreferredSize(Dimension preferredSize)
    {
        this.preferredSize = preferredSize;
    }

    public void setPreferredSize(int width, int height)
    {
        setPreferredSize(new Dimension(width, height));
    }

    public Dimension getPreferredSize()
    {
        // Until a preferred size is set, the superclass computes it.
        if (preferredSize == null) return super.getPreferredSize();
        return preferredSize;
    }

    public void setInsets(int top, int left, int bottom, int right)
    {
        ((BaseBorder)border).setOuterInsets(top, left, bottom, right);
    }

    public int getInsetLeft()
    {
        return ((BaseBorder)border).getOuterInsets().left;
    }

    public int getInsetRight()
    {
        return ((BaseBorder)border).getOuterInsets().right;
    }

    public int getInsetTop()
    {
        return ((BaseBorder)border).getOuterInsets().top;
    }

    public int getInsetBottom()
    {
        return ((BaseBorder)border).getOuterInsets().bottom;
    }

    /**
     * These setters change the Insets object from getOuterInsets in place instead of calling
     * setOuterInsets, so they only work if the border returns its own instance.
     */
    public void setInsetLeft(int left)
    {
        ((BaseBorder)border).getOuterInsets().left = left;
    }

    public void setInsetRight(int right)
    {
        ((BaseBorder)border).getOuterInsets().right = right;
    }

    public void setInsetTop(int top)
    {
        ((BaseBorder)border).getOuterInsets().top = top;
    }

    public void setInsetBottom(int bottom)
    {
        ((BaseBorder)border).getOuterInsets().bottom = bottom;
    }

    public void paint(Graphics g)
    {
        // Painting uses local coordinates, so the bounds' position is replaced by the outer insets
        // and the size is shrunk by them.
        Rectangle rectangle = new Rectangle(getBounds());

        Insets insets = ((BaseBorder)border).getOuterInsets();
        rectangle.x = insets.left;
        rectangle.y = insets.top;
        rectangle.width -= insets.left+insets.right;
        rectangle.height -= insets.top+insets.bottom;

        if (iOrientation == VERTICAL)
        {
            // Centres the band across the width: width 20 with no insets gives x = 9 and width 2.
            rectangle.x = Math.max(0, (rectangle.width-LINE_WIDTH)/2);
            rectangle.width = LINE_WIDTH;
        }
        else
        {
            rectangle.y = Math.max(0, (rectangle.height-LINE_WIDTH)/2);
            rectangle.height = LINE_WIDTH;
        }

        g.setColor(getBackground());
        g.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);

        // With any flag set, only the flagged edges lose a pixel; top alone moves the line down by
        // one and shortens it by one.
        if (separationLine > 0L)
        {
            // edge flags: 0x800 top, 0x2000 bottom, 0x1000 left, 0x4000 right
            if ( (separationLine & 0x800L) > 0L )
            {
                rectangle.y++;
                rectangle.height--;
            }
            if ( (separationLine & 0x2000L) > 0L )
                rectangle.height--;
            if ( (separationLine & 0x1000L) > 0L )
            {
                rectangle.x++;
                rectangle.width--;
            }
            if ( (separationLine & 0x4000L) > 0L )
                rectangle.width--;
        }
        else if (iOrientation == VERTICAL)
        {
            // A vertical line loses one pixel at each end: a band 40 pixels high with no insets
            // gives a line from y = 1 that is 38 pixels high.
            rectangle.y++;
            rectangle.height -= 2;
        }
        else
        {
            // A horizontal line likewise loses one pixel at its left and right ends.
            rectangle.x++;
            rectangle.width -= 2;
        }

        g.setColor(getForeground());
        g.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }


    /**
     * Uses no layout manager, so only setBounds places the separator: it spans the full width and
     * is centred by its preferred height. A height of 10 with a 2-pixel separator puts it at y =
     * 4.
     */
    private static class SeparatorPanel extends KvPanel
    {
        private Separator separator = createHorizontalSeparator();

        public SeparatorPanel()
        {
            setLayout(null);
            add(separator);
        }

        public void setBounds(int x, int y, int width, int height)
        {
            super.setBounds(x, y, width, height);
            Dimension dimSep = separator.getPreferredSize();
            separator.setBounds(0, (height-dimSep.height)/2, width, dimSep.height);
        }
    }

}
