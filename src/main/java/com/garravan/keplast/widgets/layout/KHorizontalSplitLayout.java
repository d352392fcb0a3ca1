/*
 * Arranges up to three components of a container in one row: a left component, a separator in the
 * middle and a right component. The split point comes from two relative weights. Components
 * register through addLayoutComponent under one of three constraint strings, which fill the
 * matching field, and removeLayoutComponent clears that field again. layoutContainer divides the
 * container's inner width between the left and right slots, places the separator in the gap
 * between them and keeps each side no taller than its preferred height. preferredLayoutSize and
 * minimumLayoutSize add up the widths of the present components and take the largest height, each
 * with its own margins.
 */
package com.garravan.keplast.widgets.layout;

import com.garravan.keplast.general.PlastConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.Beans;

public class KHorizontalSplitLayout implements LayoutManager
{
    /**
     * Constraint strings accepted by addLayoutComponent; each one selects one of the three
     * component slots.
     */
    public final static String LEFT        = "Left";
    public final static String RIGHT       = "Right";
    public final static String SEPARATOR   = "SeparatorMiddle";

    /**
     * Margin kept inside the left slot around its component. By default only the left and right
     * sides get PlastConstants.iDEFAULT_INSET, and top and bottom are zero.
     */
    private Insets     insetsLeft      = new Insets(0, 
                                                    PlastConstants.iDEFAULT_INSET, 
                                                    0,
                                                    PlastConstants.iDEFAULT_INSET);
    /**
     * Same margin rule for the right slot.
     */
    private Insets     insetsRight     = new Insets(0, 
                                                    PlastConstants.iDEFAULT_INSET,
                                                    0, 
                                                    PlastConstants.iDEFAULT_INSET);
    // Size in percent
    private int        iLeftPercent    = 50;
    /**
     * Only the ratio of the two weights matters, not their sum: 1 and 3 give the left side a
     * quarter of the free width. Their sum must not be zero, because layoutContainer divides by
     * it.
     */
    private int        iRightPercent   = 50;

    /**
     * Each slot holds at most one component. Null means the slot is empty, and the slot is then
     * skipped in layout and in the size calculations.
     */
    private Component   compLeft        = null;
    private Component   compRight       = null;
    private Component   sepMiddle       = null;

    public void addLayoutComponent(String name, Component comp)
    {
        synchronized (comp.getTreeLock())
        {
            // A component added without a constraint goes to the left slot. Adding another
            // component to an occupied slot replaces the reference, so the earlier component stays
            // in the container but is no longer placed by this layout.
            if (name == null)
            {
                name = LEFT;
            }
        
            if (name.equals(LEFT))
            {
                compLeft = comp;
            }
            else if (name.equals(RIGHT))
            {
                compRight = comp;
            }
            else if (name.equals(SEPARATOR))
            {
                sepMiddle = comp;            
            }
            else
            {
                // Any other name is rejected, so a misspelt constraint fails when the component is
                // added instead of leaving it unplaced.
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
            int top       = insets.top;
            // bottom and right are absolute coordinates of the inner edges, not sizes, so the
            // heights below are computed as bottom-top.
            int bottom    = target.getSize().height - insets.bottom;
            int left      = insets.left;
            int right     = target.getSize().width - insets.right;

            // Middle
            int iWidthSep = 0;
            // The separator's preferred width is reserved even when the separator is hidden, which
            // leaves an empty gap; only the positioning step further down checks visibility.
            if (sepMiddle != null)
            {
                iWidthSep = sepMiddle.getPreferredSize().width;
            }
            // Example: inner width 400 starting at left 0, separator width 10, weights 50 and 50
            // gives (400-0-10)*50/100+0 = 195. The left slot then spans 0..195, the separator
            // 195..205 and the right slot 205..400. Multiplying before dividing keeps the integer
            // rounding to a single step.
            int middle = (right - left - iWidthSep)
                * iLeftPercent/(iLeftPercent+iRightPercent) + left;
            
            // Actual component
            if (compRight != null)
            {
                // Width is everything right of the separator minus the right slot's side insets;
                // height is the full inner height minus its vertical insets.
                Dimension dim = new Dimension(right-middle-iWidthSep
                                              -insetsRight.left-insetsRight.right, 
                                              bottom-top-insetsRight.top-insetsRight.bottom);
                // Limit to its preferred height
                Dimension dimTemp = compRight.getPreferredSize();
                // A component is never stretched beyond its preferred height, and a shorter
                // container cuts it to the height available.
                dim.height = Math.min(dimTemp.height, dim.height);
                compRight.setSize(dim);
                compRight.setBounds(middle+iWidthSep+insetsRight.left, 
                                    top+insetsRight.top, 
                                    dim.width, dim.height);
            }
            if (compLeft != null)
            {
                // The left slot ends exactly at middle, so the separator and the right side start
                // where it stops.
                Dimension dim = new Dimension(middle-left-insetsLeft.left
                                              -insetsLeft.right, 
                                               bottom-top-insetsLeft.top
                                               -insetsLeft.bottom);
                // Limit to its preferred height
                Dimension dimTemp = compLeft.getPreferredSize();
                dim.height = Math.min(dimTemp.height, dim.height);
                compLeft.setSize(dim);
                compLeft.setBounds(left+insetsLeft.left, 
                                   top+insetsLeft.top, 
                                   dim.width, dim.height);
            }
            
            // A hidden separator keeps its reserved gap but is not moved or resized.
            if ((sepMiddle != null) && (sepMiddle.isVisible()) )
            {
                // The separator spans the whole inner height at its preferred width. At design
                // time its preferred size is also overwritten with this size, so later
                // preferred-size queries see the laid-out height.
                sepMiddle.setSize(iWidthSep, bottom-top);
                // Special handling at design time
                if (Beans.isDesignTime())
                {
                    // Force new preferred size
                    sepMiddle.setPreferredSize(new Dimension(iWidthSep, bottom-top));
                }
                sepMiddle.setBounds(middle, top, iWidthSep, bottom-top);
            }
        }
    }

    public Dimension minimumLayoutSize(Container target)
    {
        Dimension dim;
        
        synchronized (target.getTreeLock())
        {
            // Starts from 10 by 10 rather than zero, so the minimum exceeds the sum of the parts
            // by that amount.
            dim = new Dimension(10, 10);

            // Left and right sit side by side: their widths plus side insets are added, while the
            // height is the tallest of them including vertical insets.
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
            // Visibility is not checked here, so a hidden separator still adds its minimum width,
            // just as layoutContainer still reserves its width.
            if (sepMiddle != null)
            {
                Dimension temp = sepMiddle.getMinimumSize();

                dim.width += temp.width;
            }
        
            // The container's own insets, such as a border, are added last, around everything
            // else.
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
            // Uses the same rules as minimumLayoutSize, but from preferred sizes and starting at
            // zero.
            dim = new Dimension(0, 0);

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
            if (sepMiddle != null)
            {
                Dimension temp = sepMiddle.getPreferredSize();

                dim.width += temp.width;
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
            // Matching is by identity. A component held in no slot is ignored, and only the first
            // matching slot is cleared.
            if (comp == compLeft)
            {
                compLeft = null;
            }
            else if (comp == compRight)
            {
                compRight = null;
            }
            else if (comp == sepMiddle)
            {
                sepMiddle = null;
            }
        }
    }

    public int getPercentLeft()
    {
        return iLeftPercent;
    }
    /**
     * Any int is stored without a range check; this call does not trigger a new layout, so the
     * value takes effect at the next layoutContainer.
     */
    public void setPercentLeft(int iPercentLeft)
    {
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
    /**
     * The given object is kept by reference, so later changes to its fields alter the margins at
     * the next layout. getInsetsLeft likewise hands out this same object.
     */
    public void setInsetsLeft(Insets insets)
    {
        insetsLeft = insets;
    }
    /**
     * Replaces the margins with a fresh Insets, detaching any object passed in earlier or obtained
     * from getInsetsLeft.
     */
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

}
