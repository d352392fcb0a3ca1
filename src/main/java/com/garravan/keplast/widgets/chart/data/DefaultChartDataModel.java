/*
 * Keeps up to 20 curves over a caller-supplied float ring buffer and turns view offsets into
 * values, y ranges and cursor positions for a chart. setData keeps a reference to the buffer,
 * marks its rows as data curves, records element counts and the ring start index, then fires
 * new-data or add-data events. setConstCurve turns other curves into constants. getData maps an
 * offset through mStartIdx and mScrollXOfs into the ring and averages spans when zoomed out.
 * Scroll, zoom and cursor state is shared by all getters, and the x-range setters push changes
 * into the X grid.
 */
package com.garravan.keplast.widgets.chart.data;

public class DefaultChartDataModel extends AbstractChartDataModel {

    /**
     * One entry per possible curve; curveType is 1 for buffer-backed data curves, 2 for constant
     * curves and 0 otherwise, as set by setData and setConstCurve.
     */
    private CurveInfo[] mCurveInfo;
    /**
     * Valid element count per curve; setData updates it inside a lock on this same array.
     */
    private int[] mElementCnt;
    private static final int MAXCURVES = 20;

    private int mBufCurveCnt = 0;
    /**
     * Ring index of logical element 0; every buffer read adds it and wraps with modulo
     * mBufElementCnt.
     */
    private int mStartIdx = 0;
    private int mBufElementCnt = 0;
    /**
     * Elements scrolled off the left; scrollX clamps it to 0 .. mBufElementCnt - mBufElementCnt /
     * mZoomX.
     */
    private int mScrollXOfs = 0;
    /**
     * Percent of the curve's y span; getYRange shifts the range by mScrollYOfs * yDif / 100.
     */
    private float mScrollYOfs = 0.0f;
    private long mXScale = 1;
    private long mXStart = 0;

    // 1, 2, 3, .... 100 enlarging and compressing/summation mode
    private int mZoomX = 1;
    // float, 0.09f = 10%, 1.0f = 100%, 10.0f = 1000% enlarge view only mode
    private float mZoomY = 1.0f;

    private boolean mbCursorOn = false;
    private int mCursorPosition = 0; // absolute cursor position (in buffer)

    private int mXAxisUnitMode = UNITMODE_XAXIS_CUSTOM;
    private String mXAxisUnitText = "";
    private float mXMin = 0;
    private float mXMax = 0;

    private int mMinLineSeg = 3;

    private AutoRangeData mAutoRangeData = null;

    /**
     * Rows are curves, columns are ring slots; the reference passed to setData is stored as is.
     */
    private float[][] mpBuffer = null;
    /**
     * Element count per curve at the last fired event; the next add-data event starts from the
     * smallest of these.
     */
    private int[] mFirstElemToDraw;

    private GridDataY mYGrid;
    private GridDataX mXGrid;

    public DefaultChartDataModel() {
        mCurveInfo = new CurveInfo[MAXCURVES];
        mElementCnt = new int[MAXCURVES];
        for (int i = 0; i < mCurveInfo.length; i++) {
            mCurveInfo[i] = new CurveInfo();
        }
        mYGrid = new GridDataY(25);
        // The X grid reads x start, scale and elements per curve back from this model when it
        // recalculates.
        mXGrid = new GridDataX(30, this);
        mFirstElemToDraw = new int[mCurveInfo.length];
    }

    @Override
    public float getData(int curveId, int ofs1, int ofs2) {
        // curve types: 1 = data curve, 2 = constant curve
        switch (mCurveInfo[curveId].curveType) {
        case 1:
            // Data curves read the buffer, constant curves return their stored value, and untyped
            // curves yield 0.
            return getDataFromBuf(curveId, ofs1, ofs2);
        case 2:
            return mCurveInfo[curveId].fConstValue;
        default:
            return 0.0f;
        }
    }

    @Override
    public float getDataFromBuf(int curveId, int ofs1, int ofs2) {
        // With ofs1 == ofs2 one ring slot is read; otherwise the inclusive span ofs1..ofs2 is
        // averaged, which is how several elements fold into one point when zoomed out.
        final int curveIdx = curveId;

        // cannot interpolate data
        if (ofs2 == ofs1) {
            // Y value for current element
            return (mpBuffer[curveIdx][(ofs2 + mStartIdx + mScrollXOfs) % mBufElementCnt]);
        } else {
            float sum;

            sum = 0;
            // PERF: optimize modulo
            int startOfs1 = (ofs1 + mStartIdx + mScrollXOfs) % mBufElementCnt;
            // Both ends count, so ofs1 = 3, ofs2 = 6 averages 4 elements.
            int len = ofs2 - ofs1 + 1; // number of summation elements;

            // Fast path when the span does not wrap; e.g. 100 slots, mStartIdx 95, scroll 0, ofs
            // 3..6 gives startOfs1 98, and 98 + 3 = 101 is past the end, so the wrapping loop
            // reads slots 98, 99, 0, 1.
            if (startOfs1 + len - 1 < mBufElementCnt) {
                for (int i = 0; i < len; i++) {
                    // PERF: get rid of modulo operation
                    sum += mpBuffer[curveIdx][startOfs1 + i];
                }
            } else {
                for (int i = 0; i < len; i++) {
                    // PERF: optimize modulo
                    sum += mpBuffer[curveIdx][(startOfs1 + i) % mBufElementCnt];
                }
            }
            // TODO: Fehler falls Division durch 0 (würde bei DIV_ZERO fix die Exception werfen!)
            return (sum / len);
        }
    }

    @Override
    public int getBufferCurveCount() {
        return mBufCurveCnt;
    }

    @Override
    public int getBufferElementCount() {
        return mBufElementCnt;
    }

    @Override
    public int getElementsPerCurve() {
        // round to nearest
        return (mBufElementCnt + mZoomX / 2) / mZoomX;
    }

    @Override
    public int getElementsToDraw(int curveId) {
        // Elements left after scrolling, floored at 0; count 50 with scroll 80 gives 0.
        return Math.max(0, mElementCnt[curveId] - mScrollXOfs);
    }

    public CurveInfo getCurveInfo(int curveId) {
        if (curveId >= MAXCURVES) {
            throw new IllegalArgumentException("invalid curve id " + curveId + "! max. number of curves = " + MAXCURVES);
        } else if (curveId < 0) {
            throw new IllegalArgumentException("invalid curve id " + curveId + "!");
        }
        return mCurveInfo[curveId];
    }

    @Override
    public Range getYRange(int curveId) {
        Range yRange = new Range();
        // A negative id keeps the Range defaults 0..100 before centering.
        if (curveId >= 0) {
            CurveInfo info = getCurveInfo(curveId);
            yRange.min = info.yRange.min;
            yRange.max = info.yRange.max;
        }
        double yDif = yRange.max - yRange.min;
        // Center range because of scrolling and zooming!
        yRange.min = yRange.min + (mScrollYOfs * yDif / 100) + (yDif / 2) - (yDif / mZoomY / 2);
        yRange.max = yRange.max + (mScrollYOfs * yDif / 100) - (yDif / 2) + (yDif / mZoomY / 2);
        return yRange;
    }

    @Override
    public boolean isCursorOn() {
        return mbCursorOn;
    }

    @Override
    public int getCursorPosition() {
        // Cursor relative to the first visible element; it can be negative or past the window.
        return getCursorAbsPosition() - mScrollXOfs;
    }

    @Override
    public int getCursorAbsPosition() {
        return mCursorPosition;
    }

    @Override
    public long getXScale() {
        return mXScale;
    }

    @Override
    public long getXStart() {
        // X value of the first visible element; start 1000, scale 10, scroll 5 gives 1050.
        return mXStart + mXScale * mScrollXOfs;
    }

    @Override
    public int getXAxisUnitMode() {
        return mXAxisUnitMode;
    }

    @Override
    public String getXAxisUnitText() {
        return mXAxisUnitText;
    }

    @Override
    public float getXMin() {
        return mXMin;
    }

    @Override
    public float getXMax() {
        return mXMax;
    }

    @Override
    public int getCurveMaxElementCount() {
        // Starting at 1 keeps the result positive even when no curve has data.
        int xMax = 1; // this value must be greater than 0.
        for (int i = 0; i < MAXCURVES; i++) {
            xMax = Math.max(xMax, mElementCnt[i]);
        }
        return xMax;
    }

    // minimum distance of line segments (pixel)
    @Override
    public int getMinLineSegment() {
        return mMinLineSeg;
    }

    @Override
    public void setMinLineSegment(int minLineSeg) {
        mMinLineSeg = minLineSeg;
    }

    /**
     * Set curve and elem index for y range calculation.
     * 
     * @param autoRangeData
     */
    public void setYAutoRangeInformation(AutoRangeData autoRangeData) {
        mAutoRangeData = autoRangeData;
    }

    /**
     * Only a different buffer reference resets curve types and the buffer size; passing the same
     * array again just updates counts and start index for curves curveIdxFrom..curveIdxTo, after
     * curveIdxTo is capped to the last buffer row.
     */
    public void setData(float[][] buffer, int curveIdxFrom, int curveIdxTo, int startIdx, int elementCnt, boolean clearOldData,
            boolean repaint) {
        // setup initial data for new buffer
        if (buffer != mpBuffer) {

            if (buffer.length > MAXCURVES) {
                throw new IllegalArgumentException("invalid buffer length " + buffer.length + ": " + "max. number of curves = "
                        + MAXCURVES);
            }
            final int curveCnt = buffer.length;
            // Every row is taken to have the length of row 0, which becomes mBufElementCnt.
            final int curveLen = buffer[0].length;
            // Reset all curves to default type (type can only be DEFAULT or
            // CONST)
            // Maybe later configured to CONST again
            mpBuffer = buffer;
            mBufCurveCnt = Math.min(buffer.length, MAXCURVES);
            mBufElementCnt = curveLen;
            // Old data curves drop back to type 0 so a smaller new buffer leaves no stale data
            // curves; constant curves keep their type.
            for (int i = 0; i < MAXCURVES; i++) {
                if (mCurveInfo[i].curveType == 1) {
                    mCurveInfo[i].curveType = 0;
                }
            }
            // all curves, which are recognized as data curves (have data in
            // buffer), get the curve type Data.
            for (int i = 0; i < curveCnt; i++) {
                if (mCurveInfo[i].curveType == 2) {
                    throw new IllegalArgumentException("curveId " + i + " is a const curve");
                }
                mCurveInfo[i].curveType = 1;
            }
        }// subsequent calls setting elementCount less than
         // mBufElementCnt, and startIdx remains unchanged,
         // i.e. new elements are added, others discarded
        curveIdxTo = Math.min(curveIdxTo, mBufCurveCnt - 1);
        boolean elementCntChanged = false;
        boolean startIndexChanged = false;
        // An elementCnt larger than the buffer length is rejected by the throw below.
        if (elementCnt <= mBufElementCnt) {
            // State changes have to be synchronized against the drawing thread
            synchronized (mElementCnt) {
                for (int i = curveIdxFrom; i < curveIdxTo + 1; i++) {
                    // Becomes true if any curve in the range had a different count.
                    elementCntChanged = elementCntChanged || mElementCnt[i] != elementCnt;
                    mElementCnt[i] = elementCnt;
                }

                startIndexChanged = mStartIdx != startIdx;
                mStartIdx = startIdx;
            }
            // A clear request or a moved start index invalidates everything drawn, so a new-data
            // event is fired; otherwise only grown counts fire an add-data event. Example: last
            // counts 40 and 45, new count 50, scroll 10 gives an event range 30..40.
            if (clearOldData || startIndexChanged) {
                fireModelChanged(ChartModelChangedEvent.createNewDataEvent(this, repaint));
                arraySet(mFirstElemToDraw, curveIdxFrom, curveIdxTo, elementCnt);
            } else if (elementCntChanged) {
                int firstElemToDraw = arrayMin(mFirstElemToDraw, curveIdxFrom, curveIdxTo);
                fireModelChanged(ChartModelChangedEvent.createAddDataEvent(this, repaint, firstElemToDraw - mScrollXOfs,
                        elementCnt - mScrollXOfs));
                arraySet(mFirstElemToDraw, curveIdxFrom, curveIdxTo, elementCnt);
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Bounds are inclusive at both ends.
     */
    private void arraySet(int[] intArray, int curveIdxFrom, int curveIdxTo, int elementCnt) {
        for (int i = curveIdxFrom; i <= curveIdxTo; i++) {
            intArray[i] = elementCnt;
        }
    }

    /**
     * Inclusive bounds; returns Integer.MAX_VALUE when curveIdxFrom > curveIdxTo.
     */
    private int arrayMin(int[] intArray, int curveIdxFrom, int curveIdxTo) {
        int min = Integer.MAX_VALUE;
        for (int i = curveIdxFrom; i <= curveIdxTo; i++) {
            min = Math.min(min, intArray[i]);
        }
        return min;
    }

    @Override
    public int getZoomX() {
        return mZoomX;
    }

    @Override
    public void setZoomX(int zoomX) {
        mZoomX = zoomX;
    }

    @Override
    public float getZoomY() {
        return mZoomY;
    }

    @Override
    public void setZoomY(float zoomY) {
        mZoomY = zoomY;
    }

    @Override
    public void scrollY(double ofs, boolean rel) {
        if (rel) {
            mScrollYOfs += ofs;
        } else {
            mScrollYOfs = (float) ofs;
        }
    }

    @Override
    public boolean scrollX(int ofs, boolean rel) {
        int min = 0;
        // 1000 elements with zoom 4 gives max 750, so the 250-element window ends at the buffer
        // end.
        int max = mBufElementCnt - mBufElementCnt / mZoomX; // TODO:
        // getElementsPerCurve()
        // only use expensive
        // operations if needed
        if (rel) {
            ofs += mScrollXOfs;
        }
        // Returns false only when already pinned at an edge and asked to go further; otherwise it
        // clamps and returns true even if the offset stays the same.
        if (mScrollXOfs == min && ofs < min || mScrollXOfs == max && ofs > max) {
            // no Scrollx needed: cursor is already at side!
            return false;
        }
        mScrollXOfs = Math.max(min, Math.min(max, ofs));
        return true;
    }

    @Override
    public void setConstCurve(int curveId, boolean set, double value, boolean repaint) {
        if (curveId >= MAXCURVES || curveId < 0) {
            throw new IllegalArgumentException("curveId " + curveId + " invalid (valid range 0 .. " + MAXCURVES + ")");
        }
        CurveInfo curve = getCurveInfo(curveId);
        // curve type data is exclusive
        if (curve.curveType == 1) {
            throw new IllegalArgumentException("curveId " + curveId + " is a data curve");
        }
        boolean setOld = curve.curveType == 2;
        // Unsetting makes the curve type 0, but the value is still stored below.
        curve.curveType = set ? 2 : 0;
        if (set) {
            curve.fConstValueOld = curve.fConstValue;
        }
        curve.fConstValue = (float) value;
        // Fires when a constant's value changes, when an existing constant is turned off, or when
        // a curve newly becomes constant; fConstValueOld was saved above, before the overwrite,
        // for this comparison.
        if (set && curve.fConstValue != curve.fConstValueOld || !set && setOld || set && !setOld) {
            fireModelChanged(ChartModelChangedEvent.createConstValueChangedEvent(this, repaint, curve));
        }
    }

    @Override
    public int getScrollXOfs() {
        return mScrollXOfs;
    }

    @Override
    public float getScrollYOfs() {
        return mScrollYOfs;
    }

    @Override
    public GridDataY getYGrid() {
        return mYGrid;
    }

    @Override
    public GridDataX getXGrid() {
        return mXGrid;
    }

    @Override
    public void setRangeX(long xStart, long xScale, int unitMode) {
        // The grid update below recalculates the X grid through setPixelSizeValues, because no
        // resize will trigger it.
        mXStart = xStart;
        mXScale = xScale;
        mXAxisUnitMode = unitMode;
        // no widget size changes has happened => must update x grid explicitly
        mXGrid.updateModel();
    }

    @Override
    public void setRangeXAbsolute(float xMin, float xMax) {
        mXMin = xMin;
        mXMax = xMax;
        // The mode is stored before the grid update so the grid sees it.
        mXAxisUnitMode = UNITMODE_XAXIS_ABSOLUTE;
        // no widget size changes has happened => must update x grid explicitly
        mXGrid.updateModel();
    }

    @Override
    public void setUnitTextX(String text) {
        // Unchanged text fires nothing; grid listeners hear of a change only in custom or absolute
        // mode.
        if (!text.equals(mXAxisUnitText)) {
            mXAxisUnitText = text;
            if (mXAxisUnitMode == UNITMODE_XAXIS_CUSTOM || mXAxisUnitMode == UNITMODE_XAXIS_ABSOLUTE) {
                mXGrid.fireModelChanged();
            }
        }
    }

    @Override
    public void showCursor(boolean show) {
        if (mbCursorOn != show) {
            mbCursorOn = show;
            if (show) {
                // A newly shown cursor sits mid-window; scroll 100 with 200 elements per curve
                // gives 200.
                mCursorPosition = mScrollXOfs + getElementsPerCurve() / 2;
            }
            // An empty add-data range 0..0 with repaint true.
            fireModelChanged(ChartModelChangedEvent.createAddDataEvent(this, true, 0, 0));
        }
    }

    @Override
    public void setCursorPosition(int ofs) {
        setCursorAbsPosition(mScrollXOfs + ofs);
    }

    @Override
    public void setCursorAbsPosition(int ofs) {
        // This check uses the unclamped value, before the clamping below.
        if (mCursorPosition == ofs) {
            return; // optimization for show
        }
        // force cursor position in range
        ofs = Math.max(0, Math.min(mBufElementCnt - 1, ofs));
        ChartModelChangedEvent event = null;
        // A cursor outside the window scrolls it so the cursor is centred and fires a new-data
        // event; e.g. scroll 0, 250 per curve, ofs 600 calls scrollX(475), which is then clamped
        // to the maximum.
        if (ofs < mScrollXOfs || ofs > mScrollXOfs + getElementsPerCurve() - 1) {
            scrollX(ofs - getElementsPerCurve() / 2, false);
            event = ChartModelChangedEvent.createNewDataEvent(this, true);
        }
        mCursorPosition = ofs;
        if (event == null) {
            event = ChartModelChangedEvent.createAddDataEvent(this, true, 0, 0);
        }
        fireModelChanged(event);
    }

    @Override
    public RangeX getAutoRangeX() {
        // Min is 0; max is the largest element count, at least 5.
        RangeX rangeX = new RangeX();
        rangeX.min = 0;
        rangeX.max = 1;

        for (int i = 0; i < MAXCURVES; i++) {
            rangeX.max = Math.max(rangeX.max, mElementCnt[i]);
        }
        rangeX.max = Math.max(5, rangeX.max);
        return rangeX;
    }

    @Override
    public Range getAutoRangeY() {
        Range rangeY = null;
        // Expects setYAutoRangeInformation to have been called; returns null when either curve id
        // is negative.
        if (mAutoRangeData.curveIDMin >= 0 && mAutoRangeData.curveIDMax >= 0) {
            rangeY = new Range();
            float yMin = getData(mAutoRangeData.curveIDMin, mAutoRangeData.elemIdx1Min, mAutoRangeData.elemIdx2Min);
            float yMax = getData(mAutoRangeData.curveIDMax, mAutoRangeData.elemIdx1Max, mAutoRangeData.elemIdx2Max);

            double yMinCMin = mCurveInfo[mAutoRangeData.curveIDMin].yRange.min;
            double yMaxCMin = mCurveInfo[mAutoRangeData.curveIDMin].yRange.max;
            double yMinCMax = mCurveInfo[mAutoRangeData.curveIDMax].yRange.min;
            double yMaxCMax = mCurveInfo[mAutoRangeData.curveIDMax].yRange.max;

            // Each value becomes a percent of its own curve's y range; 30 in 20..70 gives 20.
            rangeY.min = (float) (100 * (yMin - yMinCMin) / (yMaxCMin - yMinCMin));
            rangeY.max = (float) (100 * (yMax - yMinCMax) / (yMaxCMax - yMinCMax));
        }
        return rangeY;
    }

    @Override
    public int getMaximumNumberOfCurves() {
        return MAXCURVES;
    }

}
