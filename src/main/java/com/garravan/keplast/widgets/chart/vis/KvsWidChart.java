/*
 * Draws the curves of a chart data model into a panel and turns mouse presses and drags on it into
 * cursor positions, which are sent as adjustment events. Painting runs drawGrid, drawCurves and
 * drawCursor in that order, so the cursor lies over the curves and the curves over the background.
 * While curves are drawn, the pixel extremes of the drawn values are collected and pushed back to
 * the model as auto-range information. A listener on the model turns each change event into a
 * repaint rectangle and collects these until an event asks for a repaint. Of the Adjustable
 * methods, only the listener methods work; the rest throw UnsupportedOperationException.
 */
package com.garravan.keplast.widgets.chart.vis;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.widgets.chart.data.AbstractChartDataModel;
import com.garravan.keplast.widgets.chart.data.AutoRangeData;
import com.garravan.keplast.widgets.chart.data.ChartModelChangedEvent;
import com.garravan.keplast.widgets.chart.data.ChartModelChangedListener;
import com.garravan.keplast.widgets.chart.data.CurveInfo;
import com.garravan.keplast.widgets.chart.data.Range;
import com.garravan.keplast.widgets.chart.util.MouseMotionAdapter;
import com.garravan.util.EventListenerList;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;

/**
 * Diagram widget to show lines from a {@link AbstractChartDataModel data model}. If the data
 * buffer holds more elements than can be drawn in the width of the widget, the elements are
 * grouped and every group is drawn as one line segment.
 * <p>
 * Mouse actions on the chart are reported as adjustment events on the cursor to listeners added
 * with {@link #addAdjustmentListener(AdjustmentListener)}. Any modified cursor position should be
 * written to the data model.
 */
public class KvsWidChart extends KvPanel implements Adjustable {

    /**
     * The constant ADJUST_CURSORPOSITION indicates the change of the cursor position. If this
     * constant is delivered as argument of AdjustmentEvent method {@link AdjustmentEvent#getID()},
     * the value delivered with {@link AdjustmentEvent#getValue()} indicates the new calculated
     * cursor position.
     */
    public static final int ADJUST_CURSORPOSITION = 0;

    /**
     * Point with float coordinates, so that the start and end of a segment keep their fractions
     * through the interpolation steps in drawCurves before they are cast to pixels.
     */
    private class KVB_RPOINT {

        public float x;
        public float y;
    }

    /**
     * Holds listener class and listener in pairs; fireAdjustmentEvent walks it two entries at a
     * time.
     */
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * Source of all drawn data, cursor state and grid scales; the constructor dereferences it at
     * once, so it must not be null.
     */
    AbstractChartDataModel mModel = null;

    /**
     * Running pixel extremes of drawn values. Pixel y grows downward, so yMin keeps the largest
     * pixel (lowest value) and yMax the smallest pixel (highest value).
     */
    private AutoRangeData mYAutoRangeInfo = new AutoRangeData();
    /**
     * Last drawn point of each curve, indexed by curve number. It is sized once from the model's
     * maximum curve count, and drawCurves moves it along segment by segment.
     */
    private KVB_RPOINT[] mStartPoint;
    /**
     * When true, paint prints its duration if that exceeds 10 ms.
     */
    private boolean mDebugTrace = false;

    /**
     * Colour of the interior grid lines drawn by drawGrid.
     */
    private Color mGridColor;

    /**
     * Background fill of the line area inside its one-pixel border.
     */
    private Color mChartColor;

    /**
     * Constructor
     * @param model the data model to show
     */
    public KvsWidChart(AbstractChartDataModel model) {
        // The model is stored first because the array sizing and listener registration below read
        // it.
        mModel = model;

        mStartPoint = new KVB_RPOINT[mModel.getMaximumNumberOfCurves()];
        for (int i = 0; i < mStartPoint.length; ++i) {
            mStartPoint[i] = new KVB_RPOINT();
        }
        mGridColor = new Color(240, 240, 240);
        mChartColor = Color.white;

        // One adapter serves as both motion and button listener, because its press, drag and
        // release handlers work together through the armed flag.
        MouseMotionAdapter mouseListener = createMouseListener();
        addMouseMotionListener(mouseListener);
        addMouseListener(mouseListener);
        // Model changes from here on drive partial repaints instead of full ones.
        mModel.addChartModelChangedListener(createChartModelChangedListener());

        setPreferredSize(new Dimension(500, 300));
    }

    /**
     * Gets grid color
     * @return the color to paint the grid lines
     */
    public Color getGridColor() {
        return mGridColor;
    }

    /**
     * Sets grid color
     * @param grid_color color to paint grid lines
     */
    public void setGridColor(Color grid_color) {
        this.mGridColor = grid_color;
    }

    /**
     * Gets the chart color
     * @return the color of the chart background
     */
    public Color getChartColor() {
        return mChartColor;
    }

    /**
     * Sets the chart color
     * @param chart_color the color to set the chart background
     */
    public void setChartColor(Color chart_color) {
        this.mChartColor = chart_color;
    }

    /**
     * The returned listener keeps state across events: a pending repaint rectangle, and the cursor
     * state it last saw, so an old cursor can be erased after it moves.
     */
    private ChartModelChangedListener createChartModelChangedListener() {
        return new ChartModelChangedListener() {

            // Union of the dirty areas gathered since the last flush; null means nothing is
            // pending.
            Rectangle mRepaintArea = null;
            // Cursor visibility as last seen by checkCursorChanged, compared with the model to
            // find toggles.
            private boolean mbCursorOn;

            // Cursor position as last seen, so its old rectangle can be repainted away after a
            // move.
            private int mCursorPosition;

            public void chartModelChanged(ChartModelChangedEvent e) {

                // check, if autorange info needs to be reset
                if (e.getDataChangedType() != 0
                        && e.getDataChangedType() != 1) {
                    // Every change type other than 0 and 1 clears the recorded extremes, so the
                    // next paint rebuilds them from scratch; this happens even when the widget is
                    // hidden.
                    resetAutoRangeInfo();
                }

                // A hidden widget needs no repaint; pending rectangles and cursor state stay as
                // they are.
                if (!isShowing()) {
                    return;
                }
                Rectangle lineArea = getLineArea();

                // Same minimum-width test as drawCurves: below it no curve is drawn, so there is
                // nothing to repaint.
                if (lineArea.width < mModel.getMinLineSegment() + 1) {
                    // area too small to draw anything usefull
                    return;
                }

                switch (e.getDataChangedType()) {
                    case 1: {

                        // optimize repaint statement for this particular event
                        int incM = calcBufferElementsForLineSegment();

                        // The span starts one group before the first changed element, so the
                        // segment joining the old point to the first new one is repainted too.
                        // Example: 1001 elements, width 501, minimum segment 2 gives incM 4. First
                        // element 100 gives (25-1)*4*500/1000 = 48 pixels from the left edge; last
                        // element 120 gives 30*4*500/1000 = 60.
                        int x = (e.getFirstElementToDraw() / incM - 1) * incM * (lineArea.width - 1)
                                / (mModel.getElementsPerCurve() - 1) + lineArea.x;
                        // End of the changed span: the start of the group holding the last
                        // element, so the segment reaching the newest drawn point is repainted too.
                        int x2 = (e.getLastElementToDraw() / incM) * incM * (lineArea.width - 1)
                                / (mModel.getElementsPerCurve() - 1) + lineArea.x;

                        // Only a span that overlaps the line area adds anything.
                        if (x2 > lineArea.x && x < lineArea.x + lineArea.width) {

                            // limit the repaint area to the line area
                            x2 = Math.min(x2, lineArea.x + lineArea.width - 1);
                            x = Math.max(x, lineArea.x);

                            // The width is x2 - x + 1 because both end columns are included.
                            Rectangle c = new Rectangle(x, lineArea.y, x2 - x + 1, lineArea.height);
                            addRepaintRectangle(c);
                        }

                        // A data update can also move or toggle the cursor, so its rectangles are
                        // checked here as well.
                        checkCursorChanged();

                        break;
                    }
                    // These change types invalidate the whole line area.
                    case 2:
                    case 4: {
                        addRepaintRectangle(lineArea);
                        break;
                    }
                    // A constant curve changed value: the pixel rows of both the old and the new
                    // horizontal line are dirty.
                    case 3: {

                        CurveInfo curve = e.getConstCurve();

                        addRepaintRectangle(calcRectangleForConstValue(lineArea, curve.yRange,
                                curve.fConstValueOld));
                        addRepaintRectangle(calcRectangleForConstValue(lineArea, curve.yRange,
                                curve.fConstValue));

                        checkCursorChanged();

                        break;
                    }
                    // Other change types add no area, but a pending area may still be flushed
                    // below.
                    default: {
                        break;
                    }
                }

                // Rectangles build up across events and are flushed only when an event asks for a
                // repaint. The pending area is then dropped even if it was empty.
                if (e.shouldRepaint()) {
                    if (mRepaintArea != null && mRepaintArea.width > 0 && mRepaintArea.height > 0) {
                        repaint(mRepaintArea);
                    }
                    mRepaintArea = null;
                }
            }

            // check if cursor position or status has changed.

            private void checkCursorChanged() {

                // is cursor turned off or has it changed position?
                if (!mModel.isCursorOn() && mbCursorOn || mModel.isCursorOn() && mbCursorOn
                        && mModel.getCursorPosition() != mCursorPosition) {
                    // Erase the old cursor when it was turned off or moved away.
                    repaint(calcCursorRectangle(mCursorPosition));
                }

                // is cursor turned on or has it changed position?
                if (mModel.isCursorOn() && !mbCursorOn || mModel.isCursorOn()
                        && mModel.getCursorPosition() != mCursorPosition) {
                    // Draw the cursor at its new place when it was turned on or moved.
                    repaint(calcCursorRectangle(mModel.getCursorPosition()));
                }

                // The state is recorded only after both tests, because they compare the model
                // against the previous values.
                mbCursorOn = mModel.isCursorOn();
                mCursorPosition = mModel.getCursorPosition();

            }

            private Rectangle calcRectangleForConstValue(Rectangle lineArea, Range yRange,
                    float value) {
                // One-pixel-high row across the full width at the value's pixel, computed with
                // yPixMax equal to the top of the area as in drawCurves, and held at or below the
                // top edge.
                return new Rectangle(lineArea.x, Math.max(
                        lineArea.y,
                        (int) YtoPix(value, yRange.max, yRange.max - yRange.min, lineArea.y,
                        lineArea.height)), lineArea.width, 1);


            }

            private void addRepaintRectangle(Rectangle c) {
                // The first rectangle is copied, so later unions never change a caller's
                // rectangle; the union with itself that follows changes nothing.
                if (mRepaintArea == null) {
                    mRepaintArea = new Rectangle(c);
                }
                unionRectangle(mRepaintArea, c, mRepaintArea);
            }

            // don't use Rectangle.union as it cannot reuse mRepaintArea as dest.

            private void unionRectangle(Rectangle src1, Rectangle src2, Rectangle dest) {

                // The union is built from the outer edges; dest may be the same object as src1,
                // because all four edges are read before any field is written.
                int x1 = Math.min(src1.x, src2.x);
                int y1 = Math.min(src1.y, src2.y);
                int x2 = Math.max(src1.x + src1.width, src2.x + src2.width);
                int y2 = Math.max(src1.y + src1.height, src2.y + src2.height);

                dest.x = x1;
                dest.y = y1;
                dest.width = x2 - x1;
                dest.height = y2 - y1;
            }
        };
    }

    /**
     * A press starts a cursor drag only while the cursor is on. Drags report a position whether or
     * not a press armed the listener. A release reports a final position only if armed, then
     * disarms.
     */
    private MouseMotionAdapter createMouseListener() {
        return new MouseMotionAdapter() {

            private boolean armed = false;

            @Override
            public void mousePressed(MouseEvent e) {
                if (mModel.isCursorOn()) {
                    armed = true;
                    fireAdjustmentEvent(ADJUST_CURSORPOSITION, calcCursorPosition(e.getX()));
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                fireAdjustmentEvent(ADJUST_CURSORPOSITION, calcCursorPosition(e.getX()));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (armed) {
                    fireAdjustmentEvent(ADJUST_CURSORPOSITION, calcCursorPosition(e.getX()));
                    armed = false;
                }
            }
        };
    }

    /**
     * Walks the pairs from the end, so the listener added last is told first. One TRACK event is
     * created lazily and shared by all listeners, so no event is built when none are registered.
     */
    protected void fireAdjustmentEvent(int eventId, int value) {
        AdjustmentEvent e = null;

        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == AdjustmentListener.class) {
                if (e == null) {
                    e = new AdjustmentEvent(this, eventId, AdjustmentEvent.TRACK, value);
                }
                ((AdjustmentListener) listeners[i + 1]).adjustmentValueChanged(e);
            }
        }
    }

    /**
     * Registers AdjustmentListener
     * @param listener AdjustmentListener
     */
    public void addAdjustmentListener(AdjustmentListener listener) {
        // Listeners get positions from mouse actions; per the class contract they must write any
        // change back to the model.
        listenerList.add(AdjustmentListener.class, listener);
    }

    /**
     * Removes AdjustmentListener
     * @param listener AdjustmentListener
     */
    public void removeAdjustmentListener(AdjustmentListener listener) {
        listenerList.remove(AdjustmentListener.class, listener);
    }

    @Override
    public void paint(Graphics g) {
        // Start time for the debug trace below.
        long _ttp = System.currentTimeMillis();
        drawGrid(g);
        drawCurves(g);
        drawCursor(g);


        if (mDebugTrace) {
            long ttp = System.currentTimeMillis() - _ttp;
            if (ttp > 10) {
                System.out.println("KvsWidChart: time paint: " + ttp + " for r " + g.getClipBounds());
            }
        }
    }

    // paint cursor if available.

    protected void drawCursor(Graphics g) {
        // The cursor is a red bar three pixels wide at the model's position; nothing is drawn
        // while it is off.
        if (mModel.isCursorOn()) {
            g.setColor(IPlastColors.COL_PLAST_RED);
            Rectangle cursorRectangle = calcCursorRectangle(mModel.getCursorPosition());
            g.fillRect(cursorRectangle.x, cursorRectangle.y, cursorRectangle.width, cursorRectangle.height);
        }
    }

    protected void drawGrid(Graphics g) {
        Rectangle lineArea = getLineArea();

        g.setColor(KvsWidChart.this.getForeground());
        // Border in the foreground colour, then the interior fill, so the grid lines drawn
        // afterwards sit on the chart colour.
        g.drawRect(lineArea.x, lineArea.y, lineArea.width - 1, lineArea.height - 1);

        g.setColor(mChartColor);
        g.fillRect(lineArea.x + 1, lineArea.y + 1, lineArea.width - 2, lineArea.height - 2);


        // With fewer than two elements only the border and background are drawn.
        if (mModel.getElementsPerCurve() < 2) {
            return;
        }

        g.setColor(mGridColor);

        Point p1 = new Point();
        Point p2 = new Point();
        int i = 0;

        p1.x = lineArea.x + 1;
        p2.x = lineArea.x + lineArea.width - 2;

        // The Y grid is given the pixel origin and height before its count is read. Lines fall at
        // equal fractions: height 300 and count 4 put them at 75, 150 and 225 pixels below the
        // top.
        mModel.getYGrid().setPixelSizeValues(lineArea.y, lineArea.height);
        int gridCntY = mModel.getYGrid().getGridCount();
        for (i = 1; i < gridCntY; i++) {
            p1.y = p2.y = lineArea.y + lineArea.height * i / gridCntY;
            drawLine(g, p1, p2);
        }

        i = 1;
        p1.y = lineArea.y + 1;
        p2.y = lineArea.y + lineArea.height - 2;
        g.setColor(mGridColor);

        // The X grid gets the absolute x offset (parent's x plus own x) and the area width.
        // getPixXforX(i) gives the offset of the i-th line from the left edge, and the loop ends
        // through the break once a line reaches the right border column.
        mModel.getXGrid().setPixelSizeValues(getParent().getBounds().x + getBounds().x, lineArea.width);
        for (int xMax = lineArea.x + lineArea.width - 1, i1 = 0; xMax > 0;) {

            i1 = lineArea.x + mModel.getXGrid().getPixXforX(i);

            p2.x = p1.x = i1;
            if (p1.x >= xMax) {
                // no more grid is necessary
                break;
            }

            if (p1.x < xMax) {
                drawLine(g, p1, p2);
            }

            i++;
        }
    }

    /**
     * Draws each curve as one segment per group of bufInc elements, from the clip's left edge to
     * its right edge. A segment that leaves the area at the top or bottom is cut where it meets
     * the first or last row, and a segment wholly outside on one side is skipped.
     */
    protected void drawCurves(Graphics g) {
        Rectangle clip = g.getClipBounds();

        Rectangle lineArea = getLineArea();

        if (lineArea.width < mModel.getMinLineSegment() + 1) {
            // area too small to draw anything usefull
            return;
        }

        Point p1 = new Point();
        Point p2 = new Point();
        KVB_RPOINT endPoint = new KVB_RPOINT();
        KVB_RPOINT intPointMin = new KVB_RPOINT();
        KVB_RPOINT intPointMax = new KVB_RPOINT();
        int inAreaOld = 0;
        int inArea = 0;

        // Top and bottom pixel rows of the area; their x fields are filled in by the crossing
        // calculation below.
        intPointMin.y = lineArea.y;
        intPointMax.y = lineArea.y + lineArea.height - 1;

        int xMax = 0;
        // Without a clip, curves run to the right edge of the line area.
        if (clip == null) {
            xMax = lineArea.x + lineArea.width;
        } else {

            // restrict the clip rectangle to the line area
            clip.x = Math.max(clip.x, lineArea.x);
            clip.y = Math.max(clip.y, lineArea.y);
            clip.width = Math.min(clip.x + clip.width, lineArea.x + lineArea.width) - clip.x;
            clip.height = Math.min(clip.y + clip.height, lineArea.y + lineArea.height) - clip.y;
            xMax = clip.x + clip.width;
        }
        // The clip is widened one pixel to the left only after xMax was taken, so the right limit
        // still follows the narrower clip.
        correctClip(g);

        int yPixMax = lineArea.y;
        int bufElemsPerCurve = mModel.getElementsPerCurve();
        int curveType = 0;
        int minLineSeg = mModel.getMinLineSegment();
        // Elements per segment, so that a segment spans about minLineSeg pixels. Example: 1001
        // elements, width 501, minimum 2 gives 2*1000/500 = 4. When the area is wider than the
        // buffer it is 1. It must match calcBufferElementsForLineSegment so that repaint spans
        // line up with groups.
        int bufInc = Math.max(1, minLineSeg * (bufElemsPerCurve - 1) / (lineArea.width - 1));
        int ofs = 0;
        if (clip != null) {
            // First element at the clip's left edge, rounded down to a group boundary so partial
            // repaints draw the same groups as a full paint. Example with bufInc 4: clip offset
            // 101 gives 101*1000/500 = 202, rounded to 200, and startX becomes 100 pixels from the
            // left edge.
            ofs = (clip.x - lineArea.x) * (bufElemsPerCurve - 1) / (lineArea.width - 1);
            ofs = ofs / bufInc * bufInc;
        }

        int startX = lineArea.x + ofs * (lineArea.width - 1) / (bufElemsPerCurve - 1);

        if (startX > xMax) {
            return;
        }

        // Curves go from the highest index down, so lower-numbered curves are drawn last and lie
        // on top.
        for (int i = mModel.getMaximumNumberOfCurves() - 1; i >= 0; --i) {

            curveType = mModel.getCurveInfo(i).curveType;

            // curve type 0: not drawn, 2: constant value
            if (curveType != 0) {
                Range yRange = mModel.getYRange(i);
                double yDif = yRange.max - yRange.min;
                g.setColor(mModel.getCurveInfo(i).color);
                if (curveType == 2) {
                    // A constant curve is a horizontal line across the interior, drawn only when
                    // its row lies inside the area; -1 element indices mark that it has no buffer
                    // span.
                    float rYPos = (float) YtoPix(mModel.getCurveInfo(i).fConstValue, yRange.max,
                            yDif, yPixMax, lineArea.height);
                    setAutoRangeInfo(rYPos, i, -1, -1);
                    // Clamped to ±65000 before the cast, so a very large pixel value cannot wrap
                    // around as an int.
                    p1.y = p2.y = (int) Math.max(-65000, Math.min(65000, rYPos)); // to avoid
                    // overflow
                    if (intPointMin.y <= p1.y && p1.y <= intPointMax.y) {
                        p1.x = lineArea.x + 1;
                        p2.x = lineArea.x + lineArea.width - 2;
                        drawLine(g, p1, p2);
                    }
                } else {
                    mStartPoint[i].x = startX;
                    float rYPos = 0;
                    int kOld = 0;

                    // The first group, ofs to ofs+bufInc-1, gives the start point. Nothing is
                    // drawn when ofs is already past the elements the curve has to draw.
                    rYPos = (float) YtoPix(mModel.getDataFromBuf(i, ofs, ofs + bufInc - 1), yRange.max,
                            yDif, yPixMax, lineArea.height);
                    int curveElemCnt = mModel.getElementsToDraw(i);

                    if (ofs < curveElemCnt) {
                        setAutoRangeInfo(rYPos, i, ofs, ofs + bufInc - 1);
                        mStartPoint[i].y = rYPos;
                        // kOld is always the first element of the next group.
                        kOld = ofs + bufInc - 1 + 1;

                        // -1 means above the top row, 1 below the bottom row, 0 inside; segments
                        // are cut by comparing these codes at both ends.
                        if (mStartPoint[i].y < intPointMin.y) {
                            inAreaOld = -1;
                        } else if (mStartPoint[i].y > intPointMax.y) {
                            inAreaOld = 1;
                        } else {
                            inAreaOld = 0;
                        }

                        boolean bxInArea = true;
                        // k is the last element of each group, so a group is drawn only when it is
                        // complete. With ofs 0 and bufInc 4 the groups are 4..7, 8..11 and so on.
                        // The loop also ends after the segment that reaches xMax.
                        for (int k = ofs + bufInc - 1 + bufInc; bxInArea && k < curveElemCnt;
                                k += bufInc) {
                            // The end x is the pixel of the group's first element, in the same
                            // mapping as startX.
                            endPoint.x = lineArea.x + kOld * (lineArea.width - 1)
                                    / (bufElemsPerCurve - 1);
                            rYPos = (float) YtoPix(mModel.getDataFromBuf(i, kOld, k),
                                    yRange.max, yDif, yPixMax, lineArea.height);
                            setAutoRangeInfo(rYPos, i, kOld, k);

                            endPoint.y = rYPos;
                            kOld = k + 1;

                            if (endPoint.x > xMax) {
                                bxInArea = false;
                                // A segment past the right limit is cut at xMax by linear
                                // interpolation. Example: start (100, 50), end (110, 70), xMax 105
                                // gives y = 20*5/10 + 50 = 60.
                                endPoint.y = (endPoint.y - mStartPoint[i].y) * (xMax - mStartPoint[i].x)
                                        / (endPoint.x - mStartPoint[i].x) + mStartPoint[i].y;
                                endPoint.x = xMax;
                            }

                            if (endPoint.y < intPointMin.y) {
                                inArea = -1;
                            } else if (endPoint.y > intPointMax.y) {
                                inArea = 1;
                            } else {
                                inArea = 0;
                            }
                            p1.x = (int) mStartPoint[i].x;
                            p1.y = (int) mStartPoint[i].y;
                            p2.x = (int) endPoint.x;
                            p2.y = (int) endPoint.y;

                            // When the ends lie in different bands, the x where the segment meets
                            // the top or bottom row is found by interpolation, and each outside
                            // end is replaced by that crossing. Going from below to above sets
                            // both crossings, so both ends are cut.
                            if (inArea != inAreaOld) {
                                if (inArea > 0 || inAreaOld > 0) {
                                    if (endPoint.y - mStartPoint[i].y != 0) {
                                        // Example: start y 300, end y 350, bottom row 319, start x
                                        // 0, end x 10 gives x = 19*10/50 = 3.8.
                                        intPointMax.x = (intPointMax.y - mStartPoint[i].y)
                                                * (endPoint.x - mStartPoint[i].x)
                                                / (endPoint.y - mStartPoint[i].y)
                                                + mStartPoint[i].x;
                                    }
                                }
                                if (inArea < 0 || inAreaOld < 0) {
                                    if (endPoint.y - mStartPoint[i].y != 0) {
                                        intPointMin.x = (intPointMin.y - mStartPoint[i].y)
                                                * (endPoint.x - mStartPoint[i].x)
                                                / (endPoint.y - mStartPoint[i].y)
                                                + mStartPoint[i].x;
                                    }
                                }

                                if (inArea < 0) {
                                    p2.x = (int) intPointMin.x;
                                    p2.y = (int) intPointMin.y;
                                } else if (inArea > 0) {
                                    p2.x = (int) intPointMax.x;
                                    p2.y = (int) intPointMax.y;
                                }

                                if (inAreaOld < 0) {
                                    p1.x = (int) intPointMin.x;
                                    p1.y = (int) intPointMin.y;
                                } else if (inAreaOld > 0) {
                                    p1.x = (int) intPointMax.x;
                                    p1.y = (int) intPointMax.y;
                                }
                            }
                            // Drawn when the segment crosses a border or lies fully inside; a
                            // segment outside on one side only moves the start point on.
                            if (inArea != inAreaOld || inArea == 0) {
                                drawLine(g, p1, p2);
                            }

                            // The uncut end becomes the next start, so the next segment's crossing
                            // is computed from the real data point.
                            mStartPoint[i].x = endPoint.x;
                            mStartPoint[i].y = endPoint.y;
                            inAreaOld = inArea;
                        }
                    }
                }

            }
        }
    }

    /**
     * Maps a value so that yMax lands on yPixMax and yMax - yDif lands height - 1 pixels below it.
     * Example: yMax 100, yDif 100, value 25, top 10, height 301 gives 10 + 300*75/100 = 235.
     */
    private double YtoPix(double y, double yMax, double yDif, double yPixMax, double height) {

        double a = (height - 1 * 1.0) * (yMax - y) / yDif;
        return yPixMax + a;
    }

    private void correctClip(Graphics g) {
        // widen the clip by one pixel to the left
        Rectangle r = g.getClipBounds();
        if (r != null) {
            // Moving x left by one and widening by one keeps the right edge of the clip where it
            // was.
            r.x--;
            r.width++;

            g.setClip(r.x, r.y, r.width, r.height);
        }
    }

    private void drawLine(Graphics g, Point p1, Point p2) {

        g.drawLine(p1.x, p1.y, p2.x, p2.y);

    }

    /**
     * A value past either recorded extreme replaces it together with its curve and element span,
     * and the model is updated on each change. The sentinels set by resetAutoRangeInfo make the
     * first value replace both extremes.
     */
    private void setAutoRangeInfo(float y, int curveId, int elemIdx1, int elemIdx2) {
        if (y > mYAutoRangeInfo.yMin) {
            mYAutoRangeInfo.yMin = y;
            mYAutoRangeInfo.curveIDMin = curveId;
            mYAutoRangeInfo.elemIdx1Min = elemIdx1;
            mYAutoRangeInfo.elemIdx2Min = elemIdx2;
            mModel.setYAutoRangeInformation(mYAutoRangeInfo);
        }
        if (y < mYAutoRangeInfo.yMax) {
            mYAutoRangeInfo.yMax = y;
            mYAutoRangeInfo.curveIDMax = curveId;
            mYAutoRangeInfo.elemIdx1Max = elemIdx1;
            mYAutoRangeInfo.elemIdx2Max = elemIdx2;
            mModel.setYAutoRangeInformation(mYAutoRangeInfo);
        }
    }

    final int calcCursorPosition(int x) {
        // calculation with rounding
        Rectangle lineArea = getLineArea();

        // long prevents overflows
        long px = (x - lineArea.x);
        long c = mModel.getElementsPerCurve() - 1;
        long p = lineArea.width - 1;
        // Adds half the pixel step between elements before dividing, to round to the nearest
        // element. Example: 101 elements, width 501 gives c 100, p 500 and a half step of 2; pixel
        // 13 gives 15*100/500 = 3, since element 3 sits at pixel 15 and element 2 at 10. The
        // result is not limited to the buffer range.
        int cursorPosition = (int) ((px + p / c / 2) * c / p);
        return cursorPosition;
    }

    /**
     * @param cursorPosition the cursors position
     * @return Rectangle which the cursor covers
     */
    private Rectangle calcCursorRectangle(int cursorPosition) {
        Rectangle lineArea = getLineArea();
        Rectangle cursorRectangle = new Rectangle();
        // Starts one pixel left of the element's pixel, so the three-pixel bar is centred on it;
        // the one-pixel border rows above and below are left out.
        cursorRectangle.x = lineArea.x + cursorPosition * (lineArea.width - 1)
                / (mModel.getElementsPerCurve() - 1) - 1;
        cursorRectangle.y = lineArea.y + 1;
        cursorRectangle.width = 3;
        cursorRectangle.height = lineArea.height - 2;

        return cursorRectangle;
    }

    private int calcBufferElementsForLineSegment() {

        // Same formula as bufInc in drawCurves, so the listener's repaint spans line up with the
        // drawn groups.
        return Math.max(1, mModel.getMinLineSegment() * (mModel.getElementsPerCurve() - 1)
                / (getLineArea().width - 1));
    }

    private Rectangle getLineArea() {
        Insets insets = getInsets();
        Dimension size = getSize();

        // Size minus insets, floored at zero, in the widget's own coordinates.
        int width = Math.max(0, size.width - insets.left - insets.right);
        int height = Math.max(0, size.height - insets.top - insets.bottom);
        return new Rectangle(insets.left, insets.top, width, height);
    }

    private void resetAutoRangeInfo() {
        // Sentinels beyond any pixel value, so the next drawn value replaces both extremes; -1
        // indices mean no curve or span is recorded yet.
        mYAutoRangeInfo.yMin = -1e38f;
        mYAutoRangeInfo.curveIDMin = -1;
        mYAutoRangeInfo.elemIdx1Min = -1;
        mYAutoRangeInfo.elemIdx2Min = -1;
        mYAutoRangeInfo.yMax = 1e38f;
        mYAutoRangeInfo.curveIDMax = -1;
        mYAutoRangeInfo.elemIdx1Max = -1;
        mYAutoRangeInfo.elemIdx2Max = -1;
        mModel.setYAutoRangeInformation(mYAutoRangeInfo);
    }

    /**
     * Gets orientation
     * @return UNSUPPORTED
     */
    @Override
    public int getOrientation() {
        // Only the adjustment listener part of Adjustable is supported; every shown range and
        // value accessor throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Sets minimum
     * @param min UNSUPPORTED
     */
    @Override
    public void setMinimum(int min) {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets minimum
     * @return UNSUPPORTED
     */
    @Override
    public int getMinimum() {
        throw new UnsupportedOperationException();
    }

    /**
     * Sets maximum
     * @param max UNSUPPORTED
     */
    @Override
    public void setMaximum(int max) {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets maximum
     * @return UNSUPPORTED
     */
    @Override
    public int getMaximum() {
        throw new UnsupportedOperationException();
    }

    /**
     * Sets unit increment
     * @param u UNSUPPORTED
     */
    @Override
    public void setUnitIncrement(int u) {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets unit increment
     * @return UNSUPPORTED
     */
    @Override
    public int getUnitIncrement() {
        throw new UnsupportedOperationException();
    }

    /**
     * Sets block increment
     * @param b UNSUPPORTED
     */
    @Override
    public void setBlockIncrement(int b) {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets block increment
     * @return UNSUPPORTED
     */
    @Override
    public int getBlockIncrement() {
        throw new UnsupportedOperationException();
    }

    /**
     * Sets amount that is visible
     * @param v UNSUPPORTED
     */
    @Override
    public void setVisibleAmount(int v) {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets amount that is visible
     * @return UNSUPPORTED
     */
    @Override
    public int getVisibleAmount() {
        throw new UnsupportedOperationException();
    }

    /**
     * Sets value
     * @param v UNSUPPORTED
     */
    @Override
    public void setValue(int v) {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets value
     * @return UNSUPPORTED
     */
    @Override
    public int getValue() {
        throw new UnsupportedOperationException();
    }
}
