package com.garravan.keplast.widgets.chart.vis;

import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Dimension;
import java.awt.LayoutManager;

public class ChartComponentPanel extends KvPanel {

    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    // V A R I A B L E S
    ////////////////////////////////////////////////////////////////////////////
    private boolean considerInvisibleComponentInLayout = false;

    /**
     * Set once an explicit preferred size is given; subclasses then return that size instead of
     * computing their own.
     */
    protected boolean mPreferredSet = false;

    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    // M E T H O D S
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Constructs a chart component panel.
     */
    public ChartComponentPanel() {
        super((LayoutManager) null);
    }

    /**
     * Constructs a chart component panel.
     */
    public ChartComponentPanel(LayoutManager layoutManager) {
        super(layoutManager);
    }

    /**
     * Stores the flag. The parent is revalidated on every change of the
     * visibility, independent of this flag.
     * 
     * @param considerInvisibleComponentInLayout
     */
    public void setConsiderInvisibleComponentInLayout(boolean considerInvisibleComponentInLayout) {
        this.considerInvisibleComponentInLayout = considerInvisibleComponentInLayout;
    }

    /**
     * Returns the stored flag.
     */
    public boolean getConsiderInvisibleComponentInLayout() {
        return considerInvisibleComponentInLayout;
    }

    /**
     * Set preferred size.
     */
    @Override
    public void setPreferredSize(Dimension dim) {
        mPreferredSet = true;
        super.setPreferredSize(dim);
    }

    /**
     * Set preferred size.
     */
    @Override
    public void setPreferredSize(int width, int height) {
        mPreferredSet = true;
        super.setPreferredSize(width, height);
    }

    /**
     * @see java.awt.Component#setVisible
     */
    @Override
    public void setVisible(boolean newVisible) {

        // if the visibility was changing we shall come...
        boolean oldVisible = isVisible();
        super.setVisible(newVisible);
        // Only a real change of visibility triggers the parent validation, so repeated calls with
        // the same value cost nothing.
        if (oldVisible != newVisible) {
            if (getParent() != null) {
                // The parent is validated so its layout can react to the component appearing or
                // disappearing.
                getParent().validate();
            }
        }

    }

} // ChartComponentPanel
