package com.garravan.keplast.widgets.chart.data;

/**
 * Every X grid draw as vertical mark is calculated with the class
 * {@link GridDataX}. Please note, that if the time can be visualized, the
 * {@link #getTimeUnitText()} must be drawn.
 * 
 * 
 */
public class GridDataX extends GridData {

    private IKvsChartDataModel mModel;

    // two time intervals t1 = k * 10^-p and t2 = l * 10^-p
    // with k > l (k and l are natural numbers)
    // and p < q, then t1 has a higher priority than t2

    // microseconds
    private double m_usPerGrid;

    private int m_IdxDiv;

    private long mLastXStart;
    private long mLastXScale;
    private int mLastElementsPerCurve;
    private int mLastUnitMode;

    /**
     * Microseconds per unit, index-aligned with mUnitTextTime.
     */
    private static final long[] mDivisor = { 1, 1000, 1000 * 1000, 60 * 1000 * 1000, 3600L * 1000 * 1000 };
    private static final String[] mUnitTextTime = { "us", "ms", "s", "min", "h" }; // TODO:
                                                                                   // I18n!

    public GridDataX(int minPixelPerGrid, IKvsChartDataModel model) {
        super(minPixelPerGrid);
        mModel = model;
    }

    public void setPixelSizeValues(int pixelOffset, int pixelLength) {
        // TODO: is there some less intrusive way to check of we must update?
        // I'be rather not register to some DefaultChartDataModel specific
        // events to recognize changes in the data model
        if (setPixelSizeValuesIfChanged(pixelOffset, pixelLength) || isDataModelChanged()) {
            calcUsPerGrid();
            fireModelChanged();
        }
    }

    /**
     * This method is called if x axis values or bounds were changed.
     */
    public void updateModel() {
        // Absolute mode always throws, so setRangeXAbsolute fails after storing its values.
        if (mModel.getXAxisUnitMode() == IKvsChartDataModel.UNITMODE_XAXIS_ABSOLUTE) {
            throw new UnsupportedOperationException("not implemented yet");
        } else {
            // the easiest way for update the model is to
            // call setPixelSizeValues, which recalculates the grid unit
            setPixelSizeValues(mPixelOffset, mPixelLength);
        }
    }

    protected boolean isDataModelChanged() {
        if (mLastXStart != mModel.getXStart() || mLastXScale != mModel.getXScale()
                || mLastElementsPerCurve != mModel.getElementsPerCurve() || mLastUnitMode != mModel.getXAxisUnitMode()) {
            mLastXStart = mModel.getXStart();
            mLastXScale = mModel.getXScale();
            mLastElementsPerCurve = mModel.getElementsPerCurve();
            mLastUnitMode = mModel.getXAxisUnitMode();
            return true;
        }
        return false;
    }

    private void calcUsPerGrid() {
        // calculate the maximum number of x grids
        int xGridCnt = ((int) (getPixelLength() / mMinPixelPerGrid));
        xGridCnt = Math.max(1, xGridCnt);

        // Microseconds spanned by the visible elements per grid, e.g. scale 10 and 101 elements
        // over 5 grids gives 200; at least 1.
        m_usPerGrid = ((double) (mModel.getXScale() * (mModel.getElementsPerCurve() - 1)) / xGridCnt);
        m_usPerGrid = Math.max(1, m_usPerGrid);

        calcXAxisUnit();
    }

    private void calcXAxisUnit() {
        int cnt;

        m_IdxDiv = 0;
        if (isUnitModeTime()) {
            // In time modes picks the largest unit not exceeding the per-grid span, e.g. 2500000
            // us selects seconds.
            while ((m_IdxDiv < (mDivisor.length - 1)) && ((m_usPerGrid / mDivisor[m_IdxDiv + 1]) >= 1)) {
                m_IdxDiv++;
            }
        }

        // divide with nearest unit
        if (m_IdxDiv > 0) {
            m_usPerGrid /= mDivisor[m_IdxDiv];
        }
        if (!isUnitModeTimeStamp()) {
            cnt = 0;
            // Rounds to a 1 or 5 step of a power of ten: 2.5 s becomes 5 s and 0.3 becomes 0.5;
            // timestamp modes only round up to a whole unit.
            while (m_usPerGrid > 1) {
                m_usPerGrid /= 10;
                cnt++;
            }

            if (m_usPerGrid > 0.5) {
                m_usPerGrid = 1;
            } else {
                m_usPerGrid = 0.5;
            }

            for (int i = 0; i < cnt; i++) {
                m_usPerGrid *= 10;
            }
        } else {
            m_usPerGrid = Math.ceil(m_usPerGrid);
        }

        // multiply with nearest unit
        if (m_IdxDiv > 0) {
            m_usPerGrid *= mDivisor[m_IdxDiv];
        }

        if (mModel.getXAxisUnitMode() == IKvsChartDataModel.UNITMODE_XAXIS_TIME) {
            // determine resulting time unit
            if ((m_IdxDiv < mDivisor.length - 1) && ((m_usPerGrid / mDivisor[m_IdxDiv + 1]) >= 1)
                    && ((m_usPerGrid % mDivisor[m_IdxDiv + 1]) == 0)) {
                m_IdxDiv++;
            }
        } else {
            m_IdxDiv = 0;
        }
    }

    /** Is true, if units are displayed as time. */
    public boolean isUnitModeTime() {
        return isUnitModeTimeStamp() || mModel.getXAxisUnitMode() == IKvsChartDataModel.UNITMODE_XAXIS_TIME;
    }

    /** Is true, if units are displayed as time stamp. */
    public boolean isUnitModeTimeStamp() {
        return mModel.getXAxisUnitMode() == IKvsChartDataModel.UNITMODE_XAXIS_TIMESTAMP_TIME
                || mModel.getXAxisUnitMode() == IKvsChartDataModel.UNITMODE_XAXIS_TIMESTAMP_DATEANDTIME;
    }

    /**
     * Returns the pixel position of the specified x grid. The gridDivisor
     * multiplied with the micro seconds per grid is the x value of this grid.
     * 
     * @param gridDivisor
     *            from grid
     * @return pixel position
     */
    public int getPixXforX(int gridDivisor) {
        long val = (long) (mModel.getXStart() + ((double) gridDivisor * m_usPerGrid));
        // Maps a grid's x value to a pixel across the visible range; the integer divisions
        // truncate, and one element per curve divides by zero.
        return (int) ((val - mModel.getXStart()) * (long) (getPixelLength() - 1) / mModel.getXScale() / (mModel
                .getElementsPerCurve() - 1));
    }

    /**
     * This method returns the value of the x-axis by using the current unit
     * (time interval in micro seconds) multiplied with the gridDivisor and the
     * us per grid information.
     * 
     * @param gridDivisor
     *            for which the value should be determined
     * @return x value
     */
    public long getValue(int gridDivisor) {
        // Value in the chosen unit; the per-grid step is truncated to whole microseconds here.
        return (long) ((mModel.getXStart() + ((long) gridDivisor * (long) m_usPerGrid)) / mDivisor[m_IdxDiv]);
    }

    /**
     * If the unit is time, this method returns the unit text. It throws an
     * exception, if the unit mode time is not enabled!
     * 
     * @return unit text
     */
    public String getTimeUnitText() {
        if (mModel.getXAxisUnitMode() != IKvsChartDataModel.UNITMODE_XAXIS_TIME) {
            throw new IllegalStateException("unitmode is not IKvsChartDataModel.UNITMODE_XAXIS_TIME");
        }
        return mUnitTextTime[m_IdxDiv];
    }

    /** Returns micro seconds per grid. */
    public double getUsPerGrid() {
        return m_usPerGrid;
    }

}
