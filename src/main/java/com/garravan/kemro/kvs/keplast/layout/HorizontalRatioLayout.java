/*
 * Arranges a container's children in one row of columns whose widths follow an integer ratio
 * array, using equal shares when the array has fewer entries than there are children.
 * preferredLayoutSize adds up preferred widths plus gaps. layoutContainer splits the current inner
 * width by ratio and records each column's rectangle for getColumnDimensions. It then sizes each
 * child by type: text, boolean and mark components keep their preferred width and are aligned in
 * the column, buttons and combo boxes fill the column width, and all other children fill the
 * column and the container height.
 */
package com.garravan.kemro.kvs.keplast.layout;

import com.garravan.kemro.kv.widgets.std.KvMarkStd;

import espial.awt.ETextComponent;
import espial.awt.guidef.BooleanDef;
import espial.awt.guidef.ButtonDef;
import espial.awt.guidef.ComboBoxDef;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.Serializable;

public class HorizontalRatioLayout implements LayoutManager, Serializable {
    /**
     * These are values for m_alignments, compared against CENTER_ALIGNMENT: a value above it
     * aligns right and a value below it aligns left.
     */
    public static final float RIGHT_ALIGNMENT = 1.0F;
    public static final float CENTER_ALIGNMENT = 0.5F;
    public static final float LEFT_ALIGNMENT = 0.0F;
    /**
     * These are relative column widths, and only their share of the sum matters, so 1,1,2 and
     * 25,25,50 split the row the same way.
     */
    int[] m_ratio = new int[0];
    /**
     * Holds one column rectangle per child from the last layoutContainer call, and is null until
     * the first layout.
     */
    private java.awt.Rectangle[] m_Rect;

    /**
     * m_hgap is applied on both sides of each column, and m_vgap above and below the row.
     */
    int m_hgap = 0;
    int m_vgap = 0;
    /**
     * Holds the horizontal alignment per column, which is read only for text, boolean and mark
     * components.
     */
    private float[] m_alignments = new float[0];

    /**
     * With the empty ratio array, the first layout uses equal shares.
     */
    public HorizontalRatioLayout() {
    }

    public HorizontalRatioLayout(int[] percent) {
        this(percent, null, 0, 0);
    }

    public HorizontalRatioLayout(int[] percent, float[] alignments) {
        this(percent, alignments, 0, 0);
    }

    public HorizontalRatioLayout(int[] percent, int hGap, int vGap) {
        this(percent, null, hGap, vGap);
    }

    /**
     * The arrays are stored as given; a null alignments array makes every alignment lookup fall
     * back to centred.
     */
    public HorizontalRatioLayout(int[] percent, float[] alignments, int hGap, int vGap) {
        this.m_ratio = percent;
        this.m_alignments = alignments;

        this.m_hgap = hGap;
        this.m_vgap = vGap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }


    /**
     * Every child adds 2 * m_hgap even when invisible, but only visible children add their
     * preferred width and height; e.g. two visible children 50 and 70 wide with hgap 3 give 50 +
     * 70 + 12 = 132, plus the left and right insets.
     */
    public Dimension preferredLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);

            if (!target.isVisible()) {
                return dim;
            }

            int nmembers = target.getComponentCount();

            for (int i = 0; i < nmembers; i++) {
                Component m = target.getComponent(i);
                if (m.isVisible()) {
                    Dimension d = m.getPreferredSize();
                    dim.height = Math.max(dim.height, d.height);
                    dim.width += d.width;
                }

                dim.width += (2 * m_hgap);
            }

            Insets insets = target.getInsets();

            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom + (2 * m_vgap);

            return dim;
        }
    }

    /**
     * The reported minimum equals the preferred size.
     */
    public Dimension minimumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }

    public void layoutContainer(Container target) {
        Insets insets = target.getInsets();
        int ncomponents = target.getComponentCount();
        m_Rect = new java.awt.Rectangle[ncomponents];

        // The ratio is replaced for good, so custom widths return only through
        // setRatioColumnWidths; e.g. three children get 33 each, for a total of 99.
        if (m_ratio.length < ncomponents) {
            // set it to be homogeneous
            int[] dummyratio = new int[ncomponents];
            for (int i = 0; i < ncomponents; i++) {
                dummyratio[i] = 100 / ncomponents;
            }
            m_ratio = dummyratio;
        }

        int totalratio = 0;

        for (int i = 0; i < m_ratio.length; i++) {
            totalratio += m_ratio[i];
        }

        // Avoids dividing by zero when all ratios are zero.
        totalratio = Math.max(1, totalratio);

        Dimension d = target.getSize();
        d.width -= insets.left + insets.right;
        // d now holds the inner area, and its height excludes both vertical gaps, so children are
        // centred within what remains.
        d.height -= (insets.top + insets.bottom + (2 * m_vgap));

        // xMax is the running right edge of the current column, starting one gap in.
        int xMax = m_hgap;

        // Go through the cells and set their positions
        for (int i = 0; i < ncomponents; i++) {
            // The division is done in integers and truncates; for a width of 300 and ratios
            // 33,33,33, each column gets 33 * 300 / 99 = 100.
            int wp = Math.round(m_ratio[i] * d.width / totalratio);
            xMax += wp;

            Component comp = target.getComponent(i);
            Dimension compDim = comp.getPreferredSize();

            //invisible components get a zero size
            if(!comp.isVisible()){
                compDim.width = 0;
                compDim.height = 0;
            }

            // The preferred width is capped so the child fits inside the column less one gap on
            // each side.
            int w = Math.min(compDim.width, wp - 2 * m_hgap);
            int h = compDim.height;

            int x = 0;
            int y = 0;

            x = xMax - wp;

            // The recorded column spans the full ratio width and the container height plus both
            // vertical gaps.
            m_Rect[i] = new java.awt.Rectangle(x + insets.left - m_hgap, y, wp, target.getSize().height + (2 * m_vgap));

            if((comp instanceof ETextComponent) || (comp instanceof BooleanDef) || (comp instanceof KvMarkStd))
            {
                float xAlign;
                
                // A null or too-short alignments array throws here, and the catch falls back to
                // centred.
                try {
                    xAlign = m_alignments[i];
                }
                catch(Exception e) {
                    xAlign = CENTER_ALIGNMENT;
                }
                
                // For a centred child with hgap 2, a first column of wp 100 (so xMax 102) and w
                // 40, x = 102 - 50 - 20 - 2 = 30.
                if (xAlign == CENTER_ALIGNMENT) {
                    x = xMax - (wp / 2) - (w / 2) - m_hgap;
                } else if (xAlign > CENTER_ALIGNMENT) {
                    // Right alignment puts the child's right edge two gaps before the column's
                    // running edge.
                    x = xMax - w - 2 * m_hgap;
                } else {
                    x = xMax - wp;
                }
    
                // The child is centred vertically within the inner height, below the top gap.
                comp.setBounds(x + insets.left, y + insets.top + m_vgap + (d.height - h) / 2, w, h);
            }
            else if ((comp instanceof ButtonDef) || (comp instanceof ComboBoxDef)){
                // Buttons and combo boxes fill the column less its gaps horizontally, but keep
                // their preferred height and are centred vertically.
                comp.setBounds(x + insets.left, y + insets.top + m_vgap + (d.height - h) / 2,
                        wp - 2 * m_hgap, h);
            }
            else {
             // Any other child starts at the column's left edge and takes the container's full
             // inner height.
             comp.setBounds(x + insets.left, y + insets.top, wp - 2 * m_hgap - insets.left - insets.right,
                        target.getSize().height - insets.top - insets.bottom);
            }

        }
    }


    /**
     * A null array becomes an empty one, so the next layout uses equal shares.
     */
    public void setRatioColumnWidths(int[] percent) {
        if (percent == null) {
            int[] defaultValue = new int[0];
            this.m_ratio = defaultValue;
        } else {
            this.m_ratio = percent;
        }
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter later layouts.
     */
    public int[] getRatioColumnWidths() {
        return this.m_ratio;
    }

    public void setAlignments(float[] alignments) {
        if (alignments == null) {
            float[] defaultValue = new float[0];
            this.m_alignments = defaultValue;
        } else {
            this.m_alignments = alignments;
        }
    }

    public float[] getAlignments() {
        return this.m_alignments;
    }

    public int getHgap() {
        return m_hgap;
    }

    /**
     * Sets the horizontal gap between components to hgap.
     */
    public void setHgap(int hgap) {
        m_hgap = hgap;
    }

    public int getVgap() {
        return m_vgap;
    }

    /**
     * Sets the vertical gap between components to vgap.
     */
    public void setVgap(int vgap) {
        m_vgap = vgap;
    }

    /**
     * Returns the array built by the most recent layoutContainer call, or null before any layout.
     */
    public java.awt.Rectangle[] getColumnDimensions() {
        return this.m_Rect;
    }

    /**
     * toString method: creates a String representation of this object
     */
    public String toString() {
        return new StringBuffer(getClass().getName()).append("[").append("hgap=").append(m_hgap).append
                (",vgap=").append(m_vgap).append(",ratioColumnWidths=").append(m_ratio).append("]").toString();
    }
}
