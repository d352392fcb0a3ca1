package com.garravan.keplast.widgets.chart.data;

/**
 * <p>
 * Every chart model must implement this interface to work with the
 * {@link KvsChart}.
 */
public interface IKvsChartDataModel {

    /** Default unit mode for no x-axis unit. */
    public static final int UNITMODE_XAXIS_CUSTOM = 0;
    /** Automatic unit of x-axis: micro seconds, milli seconds, seconds, ... */
    public static final int UNITMODE_XAXIS_TIME = 1;
    /** If no axis unit is specified, a time stamp is automatically calculated. */
    public static final int UNITMODE_XAXIS_TIMESTAMP_TIME = 2;
    /**
     * If no axis unit is specified, a date and time stamp is automatically
     * calculated.
     */
    public static final int UNITMODE_XAXIS_TIMESTAMP_DATEANDTIME = 3;
    /** Specify range by setRangeXAbsolute. */
    public static final int UNITMODE_XAXIS_ABSOLUTE = 4;

    /**
     * Upper bound for curve ids accepted by this model.
     */
    int getMaximumNumberOfCurves();

    /**
     * Returns data by using the current buffer.
     * 
     * @param curveId
     * @param ofs1
     *            looking from relative position (from buffer start to end)
     * @param ofs2
     *            looking to relative position (from buffer start to end)
     * @return at ofs1 and ofs2 absolute value of any curve type
     */
    float getData(int curveId, int ofs1, int ofs2);

    /**
     * Returns data from the current buffer (and ignores that the curve is a
     * const curve).
     * 
     * @param curveId
     * @param ofs1
     *            looking from relative position (from buffer start to end)
     * @param ofs2
     *            looking to relative position (from buffer start to end)
     * @return at ofs1 and ofs2 of buffer at dimension 0 the first curve, ...
     */
    public float getDataFromBuf(int curveId, int ofs1, int ofs2);

    /**
     * Returns the buffer cell amount of the curves.
     * 
     * @return curve count
     */
    int getBufferCurveCount();

    /**
     * Returns the buffer elements count of each curve.
     * 
     * @return element count
     */
    int getBufferElementCount();

    /**
     * Returns the elements with its zoom factor (returns buffer element count,
     * divided with the zoom value).
     * 
     * @return elements depends with current curve
     */
    int getElementsPerCurve();

    /**
     * Returns the count of elements, which should be drawn for the specified
     * curve.
     * 
     * @param curveId
     * @return element count
     */
    int getElementsToDraw(int curveId);

    /**
     * Returns information about the current curve.
     */
    CurveInfo getCurveInfo(int curveId);

    /**
     * Returns a range with the min and max y values of the current curve.
     * 
     * @param curveId
     * @return range of the specified curve id
     */
    Range getYRange(int curveId);

    boolean isCursorOn();

    void showCursor(boolean show);

    /**
     * Visualizes the position of the cursor (relative).
     * 
     * @return the relative cursor position
     */
    int getCursorPosition();

    /**
     * Visualizes the cursor position of the current x curve.
     * 
     * @return the absolute cursor position
     */
    int getCursorAbsPosition();

    /**
     * Sets the relative cursor position.
     * 
     * @param ofs
     */
    void setCursorPosition(int ofs);

    /**
     * Sets the absolute cursor position.
     * 
     * @param ofs
     */
    void setCursorAbsPosition(int ofs);

    long getXScale();

    long getXStart();

    /**
     * Returns the x axis unit mode. The default value is UNITMODE_XAXIS_CUSTOM.
     */
    int getXAxisUnitMode();

    /**
     * Returns the current x axis unit text.<br>
     * May return an empty string "".
     */
    String getXAxisUnitText();

    /**
     * Returns the current x minimum value. This method is only used as result
     * value if the x axis unit mode is set to {@link #UNITMODE_XAXIS_ABSOLUTE}
     * .<br>
     * It is necessary to specify two parameters for x axis, because of floating
     * point precision problems:</br><br>
     * <i> The floating point type float can represent very large and very small
     * numbers. It has a 24 bit mantissa, which is expressed in the formula 2^24 =
     * 16777216.<br>
     * In other words, in float, having a number larger than 16777216 (or smaller
     * than -16777216) means that you can't represent every integer exactly.<br>
     * It means, that the int value 16777217 can not exactly represent as float
     * value, (it is converted to 16777216.0f). From now on it is possible to
     * represent every second integer. (see
     * http://stackoverflow.com/questions/3793838/
     * which-is-the-first-integer-that-an-ieee-754-float
     * -is-incapable-of-representing-exactly)
     * </i> </br>
     * 
     * @return the minimum x value as float
     */
    float getXMin();

    /**
     * Returns the current x maximum value. This method is only used as result
     * value if the x axis unit mode is set to {@link #UNITMODE_XAXIS_ABSOLUTE}
     * . It is necessary, because of floating point precision problems:<br>
     * <i>10000.0f + 0.5f is NOT 10000.5f</i> for more information see
     * {@link #getXMin()}.
     * 
     * @return the maximum x value as float
     */
    float getXMax();

    /**
     * Returns the highest amount of element count of all curves.
     */
    int getCurveMaxElementCount();

    /**
     * Returns the minimum (delta X) distance between line segments. All
     * elements in buffer, which are less than this value apart, are not drawn
     * and only the min and max value is stored. These values are drawn as
     * single vertical line segment.
     * 
     * @return minimum number of Pixel to be displayed as single line segment
     */
    int getMinLineSegment();

    /**
     * Sets the minimum (delta X) distance between line segments. All
     * elements in buffer, which are less than this value apart, are not drawn
     * and only the min and max value is stored. These values are drawn as
     * single vertical line segment.
     * 
     * @param minLineSeg
     *            number of Pixel to be displayed as single line segment
     */
    void setMinLineSegment(int minLineSeg);

    /**
     * Stores the needed information to display y range between two sections of
     * data curves. Each curve has its own range which normally automatically
     * detected. So if point1 from curve 0 and point2 from curve 1 are
     * determined, the difference between this values should visualized exactly.
     */
    void setYAutoRangeInformation(AutoRangeData autoRangeData);

    /**
     * Returns the zoom factor for the x scale. For example a value of 10, means
     * that the current displayed x scale is enlarged with 10. The smaller
     * elements display width is 1 pixel.
     * 
     * @return 1, 2, 3, .... 100 (factor value)
     */
    int getZoomX();

    float getZoomY();

    /**
     * Set new values for the x axis: its scale and x start value.
     */
    void setRangeX(long xStart, long xScale, int unitMode);

    /**
     * Set new minimal and maximal x values for x axis. The current x scale and
     * x start value will be ignored.
     */
    void setRangeXAbsolute(float xMin, float xMax);

    /**
     * Use this method only if the unit mode of x axis is set to
     * {@link #UNITMODE_XAXIS_CUSTOM} or {@link #UNITMODE_XAXIS_ABSOLUTE}.
     */
    void setUnitTextX(String text);

    /**
     * Enlarges or compresses view of selected curve with specified value.
     * 
     * @param zoomX
     *            folding factor 1, 2, 3, .... 100
     */
    void setZoomX(int zoomX);

    /**
     * Enlarges view of y curves with specified value.
     * 
     * @param zoomY
     *            float, 0.09f = 10%, 1.0f = 100%, 10.0f = 1000%
     */
    void setZoomY(float zoomY);

    void scrollY(double ofs, boolean rel);

    /**
     * Jumps to absolute x coordinate.
     * 
     * @param ofs
     *            to absolute x coordinate
     * @param rel
     *            to relative x coordinate
     * @return if scrolling is possible (false = scrolling is outside of
     *         possible boundary)
     */
    boolean scrollX(int ofs, boolean rel);

    /**
     * Makes a curve a horizontal constant line, or clears it when set is false; repaint is passed
     * to the change event.
     */
    public void setConstCurve(int curveId, boolean set, double value, boolean repaint);

    /** Scroll offset of the x axis. */
    int getScrollXOfs();

    /** Scroll offset of the y axis. */
    float getScrollYOfs();

    GridDataY getYGrid();

    GridDataX getXGrid();

    RangeX getAutoRangeX();

    Range getAutoRangeY();

    /**
     * Integer variants of the y scroll state and extent for scroll-bar style callers.
     */
    int getVisibleAmoutYAsInteger();

    int getScrollYOfsAsInteger();

    /**
     * Sets the top (up/down) offset position of the drawing area (offset).
     */
    void scrollYAsInteger(int ofs, boolean rel);

    /**
     * Return the highest Y value for this model.
     */
    int getYMaxAsInteger();

}
