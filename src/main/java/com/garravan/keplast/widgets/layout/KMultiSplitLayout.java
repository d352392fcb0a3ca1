/*
 * Arranges a container as a vertical stack: a component along the top, a horizontal separator
 * under it, a middle band split into left and right parts by two weights with a vertical separator
 * between them, then a separator and a component along the bottom. A further small component is
 * pinned to the top right corner. addLayoutComponent files each component into one of eight slots
 * by constraint string, and removeLayoutComponent clears the slot again. layoutContainer works
 * from the outside in: it narrows the free band from the top and then from the bottom before
 * dividing what remains. The size methods add up the same slots but leave out the corner
 * component.
 */
package com.garravan.keplast.widgets.layout;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.keplast.general.PlastConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.Beans;

public class KMultiSplitLayout implements LayoutManager
{
    /**
     * Constraint strings for addLayoutComponent. SEPARATOR is the vertical separator between left
     * and right; SEPARATOR_TOP and SEPARATOR_BOTTOM are the horizontal ones.
     */
    public final static String TOP              = "Top";
    public final static String LEFT             = "Left";
    public final static String RIGHT            = "Right";
    public final static String BOTTOM           = "Bottom";
    public final static String SEPARATOR        = "Separator";
    public final static String SEPARATOR_TOP    = "SeparatorTop";
    public final static String SEPARATOR_BOTTOM = "SeparatorBottom";
    public final static String TITLE_RIGHT      = "TitleRight";

    /**
     * Each of the four content slots has its own margin, kept inside the slot. By default only the
     * left and right sides are PlastConstants.iDEFAULT_INSET.
     */
    private Insets    insetsTop      = new Insets(0,
                                                  PlastConstants.iDEFAULT_INSET, 
                                                  0, 
                                                  PlastConstants.iDEFAULT_INSET);  
    private Insets     insetsLeft    = new Insets(0, 
                                                  PlastConstants.iDEFAULT_INSET,
                                                  0,
                                                  PlastConstants.iDEFAULT_INSET);  
    private Insets     insetsBottom  = new Insets(0, 
                                                  PlastConstants.iDEFAULT_INSET,
                                                  0, 
                                                  PlastConstants.iDEFAULT_INSET);    
    private Insets     insetsRight   = new Insets(0, 
                                                  PlastConstants.iDEFAULT_INSET, 
                                                  0, 
                                                  PlastConstants.iDEFAULT_INSET);  
    // Size in percent
    private int        iLeftPercent  = 50;
    /**
     * Weights for the middle band only: their ratio sets the split, and their sum must not be
     * zero, since layoutContainer divides by it.
     */
    private int        iRightPercent = 50;

    private Component   compTop     = null;
    private Component   compBottom  = null;
    private Component   compLeft    = null;
    private Component   compRight   = null;
    private Component   sepTop      = null;
    private Component   sepMiddle   = null;
    private Component   sepBottom   = null;
    /**
     * Placed over the container's top right corner rather than in a slot of the stack, and left
     * out of both size calculations.
     */
    private Component   compTitleRight = null;

    public void addLayoutComponent(String name, Component comp)
    {
        synchronized (comp.getTreeLock())
        {
            // A component without a constraint goes to the top slot. A second component for the
            // same slot replaces the reference; the earlier one stays in the container but is no
            // longer placed.
            if (name == null)
            {
                name = TOP;
            }
        
            if (name.equals(TOP))
            {
                compTop = comp;
            }
            else if (name.equals(BOTTOM))
            {
                compBottom = comp;
            }
            else if (name.equals(LEFT))
            {
                compLeft = comp;
            }
            else if (name.equals(RIGHT))
            {
                compRight = comp;
            }
            else if (name.equals(SEPARATOR_TOP))
            {
                sepTop = comp;
            }
            else if (name.equals(SEPARATOR_BOTTOM))
            {
                sepBottom = comp;
            }
            else if (name.equals(SEPARATOR))
            {
                sepMiddle = comp;            
            }
            else if (name.equals(TITLE_RIGHT))
            {
                compTitleRight = comp;
            }
            else
            {
                // Unknown constraints are rejected when the component is added, so no component is
                // silently left unplaced.
                throw new IllegalArgumentException(
                    "Cannot add to layout: unknown constraint: " + name);
            }
        }
    }

    public void layoutContainer(Container target)
    {
        synchronized (target.getTreeLock())
        {
            Insets insets = target.getInsets();
            int top    = insets.top;
            // bottom and right are edge coordinates, not sizes. The steps below move top down and
            // bottom up as each slot takes its space.
            int bottom = target.getSize().height - insets.bottom;
            int left   = insets.left;
            int right  = target.getSize().width - insets.right;

            // The top component gets the full inner width minus its side insets and is no taller
            // than its preferred height. top then moves down past the component and its vertical
            // insets, so every later step starts below it.
            if (compTop != null)
            {
                Dimension dim = new Dimension(right-left-insetsTop.left
                                              -insetsTop.right, 
                                              bottom-top-insetsTop.top
                                              -insetsTop.bottom);
                // Limit to its preferred height
                Dimension dimTemp = compTop.getPreferredSize();
                dim.height = Math.min(dim.height, dimTemp.height);
                compTop.setBounds(left+insetsTop.left, 
                                  top+insetsTop.top, 
                                  dim.width, dim.height);
                compTop.setSize(dim.width, dim.height);
                top += dim.height+insetsTop.top
                    + insetsTop.bottom;
            }

            // A hidden top separator takes no space. A visible one spans the whole inner width,
            // ignoring slot insets, at its preferred height. At design time its preferred size is
            // overwritten with that size, so size queries see the laid-out width.
            if ((sepTop != null) && (sepTop.isVisible()))
            {
                int iHeightSep = sepTop.getPreferredSize().height;

                sepTop.setSize(right-left, iHeightSep);
                
                // Special handling at design time
                if (Beans.isDesignTime())
                {
                    // Force new preferred size
                    sepTop.setPreferredSize(new Dimension(right-left, iHeightSep));
                }
                sepTop.setBounds(left, top, right-left, iHeightSep);
                            
                top += iHeightSep;
            }

            // The bottom component is anchored to the current bottom edge at its preferred height,
            // whatever space is left. bottom then moves up by that height plus its vertical
            // insets. Example: bottom 300, preferred height 30 and zero insets give y 270 and a
            // new bottom of 270.
            if (compBottom != null)
            {
                Dimension dim = new Dimension(right-left-insetsBottom.left-insetsBottom.right, 
                                              compBottom.getPreferredSize().height);
                Dimension dimTemp = compBottom.getPreferredSize();
                dim.height = Math.min(dim.height, dimTemp.height);
                compBottom.setBounds(left+insetsBottom.left, 
                                     bottom - dimTemp.height-insetsBottom.bottom, 
                                     dim.width, dimTemp.height);
                compBottom.setSize(dim.width, dim.height);
                bottom -= dimTemp.height + insetsBottom.top
                    + insetsBottom.bottom;
            }

            // The bottom separator sits directly above the bottom component: bottom is lowered
            // first and the separator is placed at the new value. Continuing the example, a 4
            // pixel separator lands at 266, and the middle band ends there.
            if ((sepBottom != null) && (sepBottom.isVisible()) )
            {
                int iHeightSep = sepBottom.getPreferredSize().height;

                sepBottom.setSize(right-left, iHeightSep);

                // Special handling at design time
                if (Beans.isDesignTime())
                {
                    // Force new preferred size
                    sepBottom.setPreferredSize(new Dimension(right-left, iHeightSep));
                }
            
                bottom -= iHeightSep;
                sepBottom.setBounds(left, bottom, right-left, iHeightSep);
            }

    
            // Middle
            int iWidthSep = 0;
            // A hidden middle separator reserves no width, so the left and right slots then meet
            // at middle.
            if ((sepMiddle != null) && (sepMiddle.isVisible()))
            {
                iWidthSep = sepMiddle.getPreferredSize().width;
            }
            // The middle band is split over the inner width, between the top and bottom edges
            // already narrowed above. Example: inner width 400 from 0, separator 10, weights 30
            // and 70 give 390*30/100 = 117. The left slot ends at 117 and the right slot starts at
            // 127.
            int middle = (right - left - iWidthSep)
                * iLeftPercent/(iLeftPercent+iRightPercent) + left;
            
            // Actual component
            if (compRight != null)
            {
                // The right slot's height is the band between the two adjusted edges minus its own
                // vertical insets, again capped at the component's preferred height.
                Dimension dim = new Dimension(right-middle-iWidthSep
                                              -insetsRight.left-insetsRight.right, 
                                              bottom-top-insetsRight.top-insetsRight.bottom);
                // Limit to its preferred height
                Dimension dimTemp = compRight.getPreferredSize();
                dim.height = Math.min(dim.height, dimTemp.height);
                compRight.setSize(dim);
                compRight.setBounds(middle+iWidthSep+insetsRight.left, 
                                    top+insetsRight.top, 
                                    dim.width, dim.height);
            }
            if (compLeft != null)
            {
                // The left slot runs from the inner left edge up to middle, minus its side insets.
                Dimension dim = new Dimension(middle-left-insetsLeft.left-insetsLeft.right, 
                                               bottom-top-insetsLeft.top-insetsLeft.bottom);
                // Limit to its preferred height
                Dimension dimTemp = compLeft.getPreferredSize();
                dim.height = Math.min(dim.height, dimTemp.height);
                compLeft.setSize(dim);
                compLeft.setBounds(left+insetsLeft.left, 
                                   top+insetsLeft.top, 
                                   dim.width, dim.height);
            }
            
            // The vertical separator fills the band height between the top and bottom separators,
            // at the width reserved above.
            if ((sepMiddle != null) && (sepMiddle.isVisible()) )
            {
                sepMiddle.setSize(iWidthSep, bottom-top);
                // Special handling at design time
                if (Beans.isDesignTime())
                {
                    // Force new preferred size
                    sepMiddle.setPreferredSize(new Dimension(iWidthSep, bottom-top));
                }
                sepMiddle.setBounds(middle, top, iWidthSep, bottom-top);
            }

            // The corner component ignores the stack. Its right edge is the container's inner
            // right edge, and it is centred vertically in a strip of
            // KvConstants.TITLED_BORDER_HEIGHT measured from y 0, without insets.top. For example,
            // a strip 8 pixels taller than the component gives y 4, while a component taller than
            // the strip gets a negative y.
            if (compTitleRight != null)
            {
                Dimension dimTemp = compTitleRight.getPreferredSize();
                int left2 = target.getSize().width-insets.right;
                // Center
                int top2 = (KvConstants.TITLED_BORDER_HEIGHT-dimTemp.height)/2;

                compTitleRight.setSize(dimTemp.width, dimTemp.height);
                compTitleRight.setBounds(left2-dimTemp.width, top2, dimTemp.width, dimTemp.height);
            }
        }
    }

    public Dimension minimumLayoutSize(Container target)
    {
        Dimension dim;
        
        synchronized (target.getTreeLock())
        {
            // Left and right add their widths side by side, and the height is the taller of the
            // two. Visible separators add their thickness, and top and bottom each add their full
            // height.
            dim = new Dimension(0, 0);

            if (compLeft != null)
            {
                Dimension tempDim = compLeft.getMinimumSize();
                dim.width += tempDim.width;
                dim.width += insetsLeft.left;
                dim.width += insetsLeft.right;
                dim.height = Math.max(tempDim.height
                                      + insetsLeft.top 
                                      + insetsLeft.bottom, 
                                      dim.height);
            }
            if (compRight != null)
            {
                Dimension tempDim = compRight.getMinimumSize();
                dim.width += tempDim.width;
                dim.width += insetsRight.left;
                dim.width += insetsRight.right;
                dim.height = Math.max(tempDim.height
                                     + insetsRight.top 
                                     + insetsRight.bottom, 
                                      dim.height);           
            }
            // Only visible separators count, matching layoutContainer, which gives hidden ones no
            // space.
            if ((sepMiddle != null) && (sepMiddle.isVisible()) )
            {
                Dimension temp = sepMiddle.getMinimumSize();

                dim.width += temp.width;
            }
            if ((sepTop != null) && (sepTop.isVisible()))
            {
                Dimension temp = sepTop.getMinimumSize();

                dim.height += temp.height;
            }
            if ((sepBottom != null) && (sepBottom.isVisible()))
            {
                Dimension temp = sepBottom.getMinimumSize();

                dim.height += temp.height;
            }

            // Top and bottom widths are compared against the middle row width already summed, so
            // the result is as wide as the widest of the three rows.
            if (compTop != null)
            {
                Dimension tempDim = compTop.getMinimumSize();
                dim.width = Math.max(tempDim.width
                                     + insetsTop.left
                                     + insetsTop.right, 
                                     dim.width);
                dim.height += tempDim.height;
                dim.height += insetsTop.top;
                dim.height += insetsTop.bottom;
            }

            if (compBottom != null)
            {
                Dimension tempDim = compBottom.getMinimumSize();
                dim.width = Math.max(tempDim.width
                                     + insetsBottom.left
                                     + insetsBottom.right, 
                                     dim.width);
                dim.height += tempDim.height;
                dim.height += insetsBottom.top;
                dim.height += insetsBottom.bottom;
            }

            // The container's own insets are added after all the slots.
            Insets insets = target.getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
        }

        return dim;
    }

    public Dimension preferredLayoutSize(Container target)
    {
        Dimension dim;
        synchronized (target.getTreeLock())
        {
            // Mirrors minimumLayoutSize with preferred sizes. compTitleRight is left out here too,
            // so it takes no space of its own and lies over the top area.
            dim = new Dimension(0, 0);

            if (compLeft != null)
            {
                Dimension tempDim = compLeft.getPreferredSize();
                dim.width += tempDim.width;
                dim.width += insetsLeft.left;
                dim.width += insetsLeft.right;
                dim.height = Math.max(tempDim.height
                                      + insetsLeft.top 
                                      + insetsLeft.bottom, 
                                      dim.height);
            }
            if (compRight != null)
            {
                Dimension tempDim = compRight.getPreferredSize();
                dim.width += tempDim.width;
                dim.width += insetsRight.left;
                dim.width += insetsRight.right;
                dim.height = Math.max(tempDim.height
                                      + insetsRight.top 
                                      + insetsRight.bottom, 
                                      dim.height);
            }
            if ((sepMiddle != null) && (sepMiddle.isVisible()) )
            {
                Dimension temp = sepMiddle.getPreferredSize();

                dim.width += temp.width;
            }
            if ((sepTop != null) && (sepTop.isVisible()))
            {
                Dimension temp = sepTop.getPreferredSize();

                dim.height += temp.height;
            }
            if ((sepBottom != null) && (sepBottom.isVisible()))
            {
                Dimension temp = sepBottom.getPreferredSize();

                dim.height += temp.height;
            }

            if (compTop != null)
            {
                Dimension tempDim = compTop.getPreferredSize();
                dim.width = Math.max(tempDim.width
                                     + insetsTop.left
                                     + insetsTop.right, 
                                     dim.width);
                dim.height += tempDim.height;
                dim.height += insetsTop.top;
                dim.height += insetsTop.bottom;
            }

            if (compBottom != null)
            {
                Dimension tempDim = compBottom.getPreferredSize();
                dim.width = Math.max(tempDim.width
                                     + insetsBottom.left
                                     + insetsBottom.right, 
                                     dim.width);
                dim.height += tempDim.height;
                dim.height += insetsBottom.top;
                dim.height += insetsBottom.bottom;
            }

            Insets insets = target.getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
        }

        return dim;
    }

    public void removeLayoutComponent(Component comp)
    {
        synchronized (comp.getTreeLock())
        {
            // Matching is by identity. Components held in no slot are ignored, and only the first
            // matching slot is cleared.
            if (comp == compTop)
            {
                compTop = null;
            }
            else if (comp == compBottom)
            {
                compBottom = null;
            }
            else if (comp == compLeft)
            {
                compLeft = null;
            }
            else if (comp == compRight)
            {
                compRight = null;
            }
            else if (comp == sepTop)
            {
                sepTop = null;
            }
            else if (comp == sepMiddle)
            {
                sepMiddle = null;
            }
            else if (comp == sepBottom)
            {
                sepBottom = null;
            }
            else if (comp == compTitleRight)
            {
                compTitleRight = null;
            }
        }
    }

    public int getPercentLeft()
    {
        return iLeftPercent;
    }
    public void setPercentLeft(int iPercentLeft)
    {
        // Stored without a range check; this call does not trigger a new layout.
        iLeftPercent = iPercentLeft;
    }
    public int getPercentRight()
    {
        return iRightPercent;
    }
    public void setPercentRight(int iPercentRight)
    {
        iRightPercent = iPercentRight;
    }
    public void setInsetsTop(Insets insets)
    {
        // The object is kept by reference, so later changes to its fields, or to the object
        // returned by getInsetsTop, show up at the next layout. The int overload below stores a
        // fresh Insets instead.
        insetsTop = insets;
    }
    public void setInsetsTop(int top, 
                                int left,
                                int bottom,
                                int right)
    {
        insetsTop = new Insets(top, left, bottom, right);
    }
    public Insets getInsetsTop()
    {
        return insetsTop;
    }
    public void setInsetsLeft(Insets insets)
    {
        // Same reference rule as setInsetsTop, here for the left slot.
        insetsLeft = insets;
    }
    public void setInsetsLeft(int top, 
                                int left,
                                int bottom,
                                int right)
    {
        insetsLeft = new Insets(top, left, bottom, right);
    }
    public Insets getInsetsLeft()
    {
        return insetsLeft;
    }
    public void setInsetsRight(Insets insets)
    {
        // Same reference rule as setInsetsTop, here for the right slot.
        insetsRight = insets;
    }
    public void setInsetsRight(int top, 
                                int left,
                                int bottom,
                                int right)
    {
        insetsRight = new Insets(top, left, bottom, right);
    }
    public Insets getInsetsRight()
    {
        return insetsRight;
    }
    public void setInsetsBottom(Insets insets)
    {
        // Same reference rule as setInsetsTop, here for the bottom slot.
        insetsBottom = insets;
    }
    public void setInsetsBottom(int top, 
                                int left,
                                int bottom,
                                int right)
    {
        insetsBottom = new Insets(top, left, bottom, right);
    }
    public Insets getInsetsBottom()
    {
        return insetsBottom;
    }
}
