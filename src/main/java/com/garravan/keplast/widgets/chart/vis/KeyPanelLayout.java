package com.garravan.keplast.widgets.chart.vis;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * The <code>KeyPanelLayout</code> class is a layout manager that
 * lays out keys of the same size in a grid.
 * The key size is derived from the largest preferred width and height
 * of the components in the container.
 * Components are placed from left to right, row by row.
 */
public class KeyPanelLayout implements LayoutManager {

    /**
     * Key sizes Automatic.
     * <ul>
     * <li>Small keys if the key width exceeds 220, otherwise big keys
     * </ul>
     */
    public static final int eKeySizeAutomatic = 0;

    /**
     * Key sizes small.
     * <ul>
     * <li>Half the preferred height for one key
     * </ul>
     */
    public static final int eKeySizeSmall = 1;

    /**
     * Key sizes big.
     * <ul>
     * <li>The full preferred height for one key.
     * </ul>
     */
    public static final int eKeySizeBig = 2;

    //////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////
    // V A R I A B L E S
    //////////////////////////////////////////////////////////////////////
    /** Which size mode for keys used. @see #setKeyMode(int) */
    private int mKeyMode;

    /** number of columns */
    private int mCols;

    /** number of rows */
    private int mRows;

    /** key size */
    private Dimension mKeySize;

    //////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////
    // C O N S T R U C T O R S
    //////////////////////////////////////////////////////////////////////
    /**
     * Constructs a new KeyLayout.
     * 
     * @param keyMode The type of keys {@link #eKeySizeAutomatic},
     * {@link #eKeySizeBig} or {@link #eKeySizeSmall}.
     */
    public KeyPanelLayout(int keyMode) {
        setKeyMode(keyMode);
    }

    /**
     * Constructs a new KeyLayout. Autotmatically choose key sizes
     * based on width.
     */
    public KeyPanelLayout() {
        // NOP
    }

    //////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////
    // M E T H O D S
    //////////////////////////////////////////////////////////////////////

    /**
     * Set the mode of the key (big or small).
     * 
     * @param keyMode The type of keys {@link #eKeySizeAutomatic},
     * {@link #eKeySizeBig} or {@link #eKeySizeSmall}.
     */
    public void setKeyMode(int keyMode) {
        mKeyMode = keyMode;
    }

    /**
     * Adds the specified component to the layout.
     * No behavior defined for KeyLayout.
     */
    public void addLayoutComponent(String name, Component comp) {
        // NOP
    }

    public void removeLayoutComponent(Component comp) {
        // NOP
    }

    /**
     * Determines the preferred size of the container argument using
     * this layout.
     * <p>
     * The preferred width is 0. The preferred height is the key height
     * times the number of rows, plus the container's top and bottom insets.
     * 
     * @param parent the container in which to do the layout.
     * @return the preferred dimensions to lay out the subcomponents of the
     * specified container.
     */
    public Dimension preferredLayoutSize(Container parent) {

        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();

            calcKeySize(parent);

            // The width is 0, so the parent's width alone decides the number of columns.
            return new Dimension(0, insets.top
                                    + insets.bottom
                                    + mRows * mKeySize.height);
        }
    }

    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    /**
     * Lays out the specified container using this layout.
     * The components are placed in the order they have been added,
     * filling every row before continuing with the next one.
     * Each component gets the calculated key size.
     * 
     * @param parent the specified component being laid out.
     */
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            calcKeySize(parent);

            Insets insets = parent.getInsets();

            // Use the calculated key size for Layout
            int numberOfKeys = parent.getComponentCount();
            for (int i = 0; i < numberOfKeys; i++) {
                Component comp = parent.getComponent(i);

                // Row-major placement: with 3 columns, component 4 goes to row 1, column 1.
                int r = i / mCols;
                int c = i % mCols;

                comp.setBounds(insets.left + c * mKeySize.width,
                               insets.top + r * mKeySize.height, 
                               mKeySize.width, 
                               mKeySize.height);
            } // for i
        }
    } // layoutContainer

    /**
     * Claculate the key size for usage in paint and prefereed size.
     * 
     * @param parent
     */
    private void calcKeySize(Container parent) {
        Insets insets = parent.getInsets();

        // first Calculate Row size based on key size
        int numberOfKeys = parent.getComponentCount();
        int w = 0;
        int h = 0;
        for (int i = 0; i < numberOfKeys; i++) {
            Component comp = parent.getComponent(i);
            Dimension d = comp.getPreferredSize();
            if (w < d.width) {
                w = d.width;
            }
            if (h < d.height) {
                h = d.height;
            }
        } // calculate max pref size
        Dimension parentSize = parent.getSize();
        parentSize.width -= insets.left;
        parentSize.width -= insets.right;

        // As many columns as the widest key fits into; at least 1, even with no width or no
        // components.
        mCols = Math.max(1, parentSize.width / Math.max(1, w));
        mRows = 0; // reinitalize from last call

        // Recalculate the columns from the rows, e.g. 5 entries with mCols=2 give mRows=3.
        mRows = Math.max(1, ((numberOfKeys + (mCols - 1))) / mCols);
        // Columns are reduced to what the rows need: 5 keys in 4 columns give 2 rows and then 3
        // columns, so no column stays empty.
        mCols = Math.max(1, ((numberOfKeys + (mRows - 1))) / mRows);
        mKeySize = new Dimension();
        // The keys are stretched to fill the width; any leftover from the division stays unused on
        // the right.
        mKeySize.width = parentSize.width / mCols;

        // In automatic mode keys wider than 220 get half the height, since wide keys can show both
        // parts in one row.
        if ((mKeyMode == eKeySizeAutomatic && mKeySize.width > 220)
        || (mKeyMode == eKeySizeSmall)) {
            mKeySize.height = h / 2;
        } else {
            mKeySize.height = h;
        } // if autom. big keys --> small keys or small keys explicitly
    }

    /**
     * @return Returns the rows.
     */
    public int getRows() {
        return mRows;
    }

    /**
     * @return Returns the cols.
     */
    public int getColumns() {
        return mCols;
    }

    /**
     * @return Returns the keySize.
     */
    public Dimension getKeySize() {
        return mKeySize;
    }
} // KeyPanelLayout
