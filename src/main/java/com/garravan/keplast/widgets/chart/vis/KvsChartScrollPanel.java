/*
 * Places a chart component in the centre with a horizontal scroll bar below it and a vertical one
 * to its right, and keeps both bars in step with a chart data model. The constructor registers a
 * model listener and fills both bars once. Later model events refill the X bar, or both bars, from
 * the model's counts and offsets. Scroll positions reach callers only through the adjustment
 * listeners they add. A second panel can be linked as an X-axis slave; its layout is tied to this
 * panel's layout and redone after each layout of this panel.
 */
package com.garravan.keplast.widgets.chart.vis;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.widgets.chart.data.AbstractChartDataModel;
import com.garravan.keplast.widgets.chart.data.ChartModelChangedEvent;
import com.garravan.keplast.widgets.chart.data.ChartModelChangedListener;

import java.awt.event.AdjustmentListener;

public class KvsChartScrollPanel extends KvPanel {

    private KvPanel mCenter;
    private KvsChartScrollBar mHBar;
    private KvsChartScrollBar mVBar;
    private AbstractChartDataModel mModel;
    private ExtBorderLayout mLayout;
    /**
     * Panel laid out again after this one; set by setXAxisSlave.
     */
    private KvsChartScrollPanel mSlave;

    public KvsChartScrollPanel(KvPanel chart, AbstractChartDataModel model) {
        mModel = model;
        mCenter = chart;
        mHBar = new KvsChartScrollBar(KvsChartScrollBar.HORIZONTAL);
        mVBar = new KvsChartScrollBar(KvsChartScrollBar.VERTICAL);
        mLayout = new ExtBorderLayout();
        setLayout(mLayout);

        add(mCenter);
        add(mHBar, ExtBorderLayout.SOUTH);
        add(mVBar, ExtBorderLayout.EAST);

        mModel.addChartModelChangedListener(createChartModelListener());
        updateXBar();
        updateYBar();
    }

    public void addAdjustmentListenerX(AdjustmentListener adjustmentListener) {
        mHBar.addAdjustmentListener(adjustmentListener);
    }

    public void addAdjustmentListenerY(AdjustmentListener adjustmentListener) {
        mVBar.addAdjustmentListener(adjustmentListener);
    }

    /**
     * Gives this panel's layout to the slave's layout as its master and keeps the slave so that
     * layout() can lay it out again.
     */
    public void setXAxisSlave(KvsChartScrollPanel slave) {
        slave.mLayout.setMaster(mLayout);
        mSlave = slave;
    }

   /**
     * @param modeX one of  {@link KvsChartScrollBar#VISMODE_WHEN_NEEDED}, {@link KvsChartScrollBar#VISMODE_ALWAYS},{@link KvsChartScrollBar#VISMODE_NEVER}
     * @param modeY one of  {@link KvsChartScrollBar#VISMODE_WHEN_NEEDED}, {@link KvsChartScrollBar#VISMODE_ALWAYS},{@link KvsChartScrollBar#VISMODE_NEVER}
     */
    public void setScrollBarVisibilityMode(int modeX, int modeY) {
        mVBar.setVisibleMode(modeY);
        mHBar.setVisibleMode(modeX);
    }

    @Override
    public void layout() {
        // This panel's own layout runs first, and only then is the slave laid out.
        super.layout();
        if (mSlave != null) {
            mSlave.doLayout();
        }
    }

    private ChartModelChangedListener createChartModelListener() {
        return new ChartModelChangedListener() {
            public void chartModelChanged(ChartModelChangedEvent e) {
                // Type 4 refreshes Y and then X, type 2 refreshes only X, and any other type
                // leaves both bars unchanged.
                switch (e.getDataChangedType()) {
                    case 4:
                        updateYBar();
                        // falls through: the X bar is updated as well
                    case 2:
                        updateXBar();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void updateXBar() {
        mHBar.setMinimum(0);
        // The maximum is set before the visible amount because setVisibleAmount clamps to maximum
        // minus minimum.
        mHBar.setMaximum(mModel.getBufferElementCount());
        int visibleAmount = mModel.getElementsPerCurve();
        // The unit step is a tenth of the visible span, at least 1, and the block step is one
        // whole span: 25 elements per curve give unit 2 and block 25. The increments must come
        // before setValue because the bar snaps values to the unit step.
        mHBar.setIncrements(Math.max(visibleAmount / 10, 1), visibleAmount);
        mHBar.setVisibleAmount(visibleAmount);
        mHBar.setValue(mModel.getScrollXOfs());
    }

    private void updateYBar() {
        mVBar.setMinimum(0);
        mVBar.setMaximum(mModel.getYMaxAsInteger());
        int visibleAmount = mModel.getVisibleAmoutYAsInteger();
        mVBar.setVisibleAmount(visibleAmount);
        // For Y the block step is half a span: visible 40 gives unit 4 and block 20, and visible 1
        // gives unit 1 and block 1.
        mVBar.setIncrements(Math.max(visibleAmount / 10, 1), Math.max(visibleAmount / 2, 1));
        mVBar.setValue(mModel.getScrollYOfsAsInteger());
    }
}
