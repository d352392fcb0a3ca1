package com.garravan.keplast.widgets.chart.vis;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Chart frame whose public add and remove methods are blocked; its parts are added only through
 * the typed methods below.
 */
public class KvsChartContainer extends KvPanel {

    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    // V A R I A B L E S
    ////////////////////////////////////////////////////////////////////////////
    private ExtBorderLayout mBorderLayout;

    private KvPanel mChartPanel;
    /**
     * The slave chart panel is laid out again after this chart panel has been laid out.
     */
    KvPanel mSlave;
    
    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    // C O N S T R U C T O R S
    ////////////////////////////////////////////////////////////////////////////
    public KvsChartContainer() {
        super();
        setPreferredSize(new Dimension(500, 500));
        // The container's own layout is a different instance from the layout of the inner chart
        // panel.
        setLayout(new ExtBorderLayout());
        mBorderLayout = new ExtBorderLayout();
        mChartPanel = createChartPanel(mBorderLayout);
        addIntern(mChartPanel);
    } // KvsChartContainer

    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    // M E T H O D S
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Synchronize x Rulers of both charts
     * 
     * @param slaveChart an KvsChartContainer to be used as x-Slave
     */
    public void setXAxisSlave(KvsChartContainer slaveChart) {
        // The slave's inner layout follows this chart's layout, so both x rulers line up.
        slaveChart.mBorderLayout.setMaster(mBorderLayout);
        mSlave = slaveChart.mChartPanel;
    } // setXAxisSlave

    /** add directly to superclass */
    protected Component addIntern(Component component) {
        return super.add(component);
    } // addIntern

    /** add directly to superclass */
    protected void addIntern(Component component, Object constraints) {
        super.add(component, constraints);
    }

    //
    // Adding and removing components directly is not supported
    //
    public Component add(Component component) {
        // Blocked so that callers cannot change the fixed structure of the container.
        throw new UnsupportedOperationException();
    }

    public void add(Component component, Object constraints) {
        throw new UnsupportedOperationException();
    }

    public Component add(String name, Component comp) {
        throw new UnsupportedOperationException();
    }

    public void remove(Component component) {
        throw new UnsupportedOperationException();
    }

    public void removeAll() {
        throw new UnsupportedOperationException();
    }

    /**
     * Add <code>KsvChartScrollPanel</code> to this
     * <code>KsvChartPanel</code>.
     * 
     * @param scrollPanel the <code>KsvChartScrollPanel</code>
     */
    public void addChartScrollPanel(KvsChartScrollPanel scrollPanel) {
        scrollPanel.setBorder(new KvEmptyBorder(5, 3, 5, 3));
        // Added without a constraint, so its position is up to ExtBorderLayout's default.
        mChartPanel.add(scrollPanel);
    } // addChartScrollPanel

    /**
     * Add <code>KvsCharYRulerLeft</code> to this
     * <code>KsvChartPanel</code>.
     * 
     * @param rulerLeft the <code>KvsCharYRulerLeft</code>
     */
    public void addYRulerLeft(ChartComponentPanel rulerLeft) {
        rulerLeft.setBorder(new KvEmptyBorder(5, 0, 5, 0));
        mChartPanel.add(rulerLeft, ExtBorderLayout.WEST);
    } // addYrulerLeft

    /**
     * Add <code>KvsChartRulerRight</code> to this
     * <code>KsvChartPanel</code>.
     * 
     * @param rulerRight the <code>KvsChartRulerRight</code>
     */
    public void addYRulerRight(ChartComponentPanel rulerRight) {
        rulerRight.setBorder(new KvEmptyBorder(5, 0, 5, 0));
        mChartPanel.add(rulerRight, ExtBorderLayout.EAST);
    } // addYRulerRight

    /**
     * Add <code>KvsChartRulerX</code> to this
     * <code>KsvChartPanel</code>.
     * 
     * @param rulerX the <code>KvsChartRulerX</code>
     */
    public void addXRuler(ChartComponentPanel rulerX) {
        rulerX.setBorder(new KvEmptyBorder(4, 0, 0, 0));
        mChartPanel.add(rulerX, ExtBorderLayout.SOUTH);
    } // addXrulerPanel

    /**
     * Add <code>KvsChartPanelKeys</code> to this
     * <code>KsvChartPanel</code>.
     * 
     * @param panelKeys the <code>KvsChartPanelKeys</code>
     */
    public void addPanelKeys(ChartComponentPanel panelKeys) {
        panelKeys.setBorder(new KvEmptyBorder(4, 0, 0, 0));
        // Placed south on the outer container, below the whole chart panel and its x ruler.
        addIntern(panelKeys, ExtBorderLayout.SOUTH);
    } // addPanelKeys

    /**
     * Creates the chart panel, which also lays out the slave chart panel
     * after its own layout.
     * 
     * @return the chart panel
     */
    private KvPanel createChartPanel(LayoutManager layoutMgr) {
        return new KvPanel(layoutMgr) {
            // The slave is laid out only after this panel, so it sees the master's new layout
            // values.
            public void layout() {
                super.layout();
                if (mSlave != null) {
                    mSlave.doLayout();
                }
            }
        };
    } // createChartPanel

} // KvsChartContainer
