package com.garravan.keplast.widgets.chart;

import com.garravan.keplast.widgets.chart.data.AbstractChartDataModel;
import com.garravan.keplast.widgets.chart.data.ChartModelChangedEvent;
import com.garravan.keplast.widgets.chart.data.CurveInfo;
import com.garravan.keplast.widgets.chart.data.DefaultChartDataModel;
import com.garravan.keplast.widgets.chart.data.Range;
import com.garravan.keplast.widgets.chart.data.RangeX;
import com.garravan.keplast.widgets.chart.util.SystemVariables;
import com.garravan.keplast.widgets.chart.vis.ChartComponentPanel;
import com.garravan.keplast.widgets.chart.vis.KeyPanel;
import com.garravan.keplast.widgets.chart.vis.KvsChartContainer;
import com.garravan.keplast.widgets.chart.vis.KvsChartScrollPanel;
import com.garravan.keplast.widgets.chart.vis.KvsWidChart;
import com.garravan.keplast.widgets.chart.vis.XRuler;
import com.garravan.keplast.widgets.chart.vis.YRuler;

import java.awt.Color;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class KvsChart {

	// Scroll direction constant
	public static final int SCROLLDIRECTION_UP = 0;

	public static final int SCROLLDIRECTION_DOWN = 1;

	public static final int SCROLLDIRECTION_LEFT = 2;

	public static final int SCROLLDIRECTION_RIGHT = 3;

	// Scroll mode constant
	public static final int SCROLLMODE_FINE = 0;

	public static final int SCROLLMODE_PAGE = 1;

	// Internal Component Id constants
	public static final int COMPID_KEYS = 0;

	public static final int COMPID_RULERX = 1;

	public static final int COMPID_RULERY_LEFT = 2;

	public static final int COMPID_RULERY_RIGHT = 3;

	protected static final int COMPID_COUNT = 4;

	// Base data model
	protected AbstractChartDataModel mModel;

	// Component Panel container
	protected ChartComponentPanel[] mComps;

	// Public visible Chart container
	private KvsChartContainer mChartContainer;

	// Private Scroll panel and chart components
	private KvsChartScrollPanel mScrollPanel;

	private boolean[] mCreateComp = new boolean[COMPID_COUNT];

	private KvsChart mXAxisSlave = null;

	protected KeyPanelCtrl mKeyCtrl;

	private KvsWidChart mChartComp;

	private boolean mActivated;

	private boolean mShown;

	private boolean mHoldMode;

	private int mScrollMode;

	private AdjustmentListener mChartCursorAdjustmentListener;

	private AdjustmentListener mScrollPanelAdjustmentListenerX;

	private AdjustmentListener mScrollPanelAdjustmentListenerY;

	public KvsChart() {
		mModel = null;
		mComps = new ChartComponentPanel[COMPID_COUNT];
		mChartContainer = null;
		mScrollMode = SCROLLMODE_FINE;
		for (int i = 0; i < mCreateComp.length; i++) {
			mCreateComp[i] = true;
		}
	}

	/**
	 * Spec.: The Chart component cannot operate in its own dataModel for this
	 * case it has to be set BEFORE creating the component tree.
	 * 
	 * @param dataModel
	 */
	public void setDataModel(AbstractChartDataModel dataModel) {
		exceptionIfChartCreated();
		mModel = dataModel;
	}

	public AbstractChartDataModel getDataModel() {
		return mModel;
	}

	/**
	 * Builds the component tree; may only be called once.
	 * 
	 */
	public KvsChartContainer createChart() {
		// make sure we don't create the Chart more than one time
		exceptionIfChartCreated();

		// create default model if none has already been set
		if (mModel == null) {
			mModel = new DefaultChartDataModel();
		}

		// key panel controller
		mKeyCtrl = createPanelKeyController();
		// The controller must start in the current activation state, because activate() and
		// deactivate() before createChart() only set the flag while mKeyCtrl is null.
		mKeyCtrl.activateActValueUpdate(isActivated());

		// create component panel
		mChartContainer = new KvsChartContainer();
		mChartComp = new KvsWidChart(mModel);
		mScrollPanel = new KvsChartScrollPanel(mChartComp, mModel);
		// The scroll panel must be added to the container before the rulers and keys. Those
		// helpers add to mChartContainer, which therefore must already exist.
		mChartContainer.addChartScrollPanel(mScrollPanel);

		// create the components: rulerX, rulerYL, rulerYR and keys
		// they will only be created if the appropriate mCreateComp flags are
		// set.
		// this flags can be manipulated by
		// calling setCreateComponent(...) before createChart().
		createAndAddRulerX();
		createAndAddRulerLeft();
		createAndAddRulerRight();
		// The key panel is created last because it needs mKeyCtrl. mKeyCtrl must already exist for
		// the right ruler too, since createAndAddRulerRight registers it through
		// setYRulerForFocusedCurve.
		createAndAddPanelKeys();

		// create listeners for the widgets
		createViewListeners();

		// register view listeners
		mScrollPanel.addAdjustmentListenerX(mScrollPanelAdjustmentListenerX);
		mScrollPanel.addAdjustmentListenerY(mScrollPanelAdjustmentListenerY);
		mChartComp.addAdjustmentListener(mChartCursorAdjustmentListener);

		return mChartContainer;
	}

	protected KeyPanelCtrl createPanelKeyController() {
		return new KeyPanelCtrl(mModel);
	}

	private void createViewListeners() {
		// x scroller
		mScrollPanelAdjustmentListenerX = new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				// The comparison against the model offset stops a loop. The scroll calls below
				// pass false and do not drive the scrollbar back, but model updates can re-emit
				// adjustment events with the same value.
				if (mModel.getScrollXOfs() != e.getValue()) {
					mModel.scrollX(e.getValue(), false);
					mModel.fireModelChanged(ChartModelChangedEvent
							.createNewDataEvent(this, true));
					// scroll slave chart as well
					if (mXAxisSlave != null) {
						// The slave's model is scrolled directly rather than through the slave's
						// own listener, so its scrollbar does not trigger a second scroll.
						mXAxisSlave.mModel.scrollX(e.getValue(), false);
						mXAxisSlave.mModel
								.fireModelChanged(ChartModelChangedEvent
										.createNewDataEvent(this, true));
					}
				}
			}
		};

		// y scroller
		mScrollPanelAdjustmentListenerY = new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				if (mModel.getScrollYOfsAsInteger() != e.getValue()) {
					mModel.scrollYAsInteger(e.getValue(), false);
					mModel.fireModelChanged(ChartModelChangedEvent
							.createAllDataChangeEvent(this, true));
				}
			}

		};

		// update the cursor position
		mChartCursorAdjustmentListener = new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				// Only adjustment events with id 0 move the cursor; all other ids are ignored.
				if (e.getID() == 0)
					setCursorPosition(e.getValue());
			}
		};
	}

	// //////////////////////////////////////////////////////////
	// ACTIVATION METHODS AND FULL ACTIVATION LOGIC
	// //////////////////////////////////////////////////////////
	protected boolean isActivated() {
		return mActivated;
	}

	public void activate() {
		mActivated = true;
		if (mKeyCtrl != null)
			mKeyCtrl.activateActValueUpdate(true);
	}

	public void deactivate() {
		mActivated = false;
		if (mKeyCtrl != null)
			mKeyCtrl.activateActValueUpdate(false);
	}

	public void onShow() {
		mShown = true;
		updateActiveMode();
	}

	public void onHide() {
		mShown = false;
		updateActiveMode();
	}

	public boolean isShowing() {
		return mShown;
	}

	public void setHold(boolean hold) {
		mHoldMode = hold;
		updateActiveMode();
	}

	public boolean isHolded() {
		return mHoldMode;
	}

	protected void updateActiveMode() {
		// The chart is active only while it is shown and not on hold. activate() and deactivate()
		// are called only on a change of that state.
		boolean bShouldBeActive = isShowing() && !isHolded();
		if (bShouldBeActive != isActivated()) {
			if (bShouldBeActive)
				activate();
			else
				deactivate();
		}
	}

	// //////////////////////////////////////////////////////////
	// VARIOUS PROPERTY SET METHODS TO MODIFY THE BEHAVIOUR OF
	// THE COMPONENTS AND VISIBILITY OF COMPONENTS
	// //////////////////////////////////////////////////////////

	// by index
	public void setCurveInfo(int curveIndex, Color curveColor, double rangeMinY,
			double rangeMaxY, String varName) {
		exceptionIfChartCreated();
		CurveInfo curveInfo = mModel.getCurveInfo(curveIndex);
		setCurveRangeY(curveInfo, rangeMinY, rangeMaxY, false);

		// A null or empty name keeps the existing variable, and a null colour keeps the existing
		// colour.
		if (varName != null && !"".equals(varName))
			curveInfo.variable = SystemVariables.getVariable(varName);
		if (curveColor != null)
			curveInfo.color = curveColor;
	}

	public void setCurveColor(int curveIndex, Color color) {
		CurveInfo curveInfo = mModel.getCurveInfo(curveIndex);
		curveInfo.color = color;
	}

	public void setCurveRangeY(int curveIndex, double minY, double maxY,
			boolean bUpdYRulerAndRepaint) {
		CurveInfo curveInfo = mModel.getCurveInfo(curveIndex);
		setCurveRangeY(curveInfo, minY, maxY, bUpdYRulerAndRepaint);
	}

	public void setCurveDescriptionText(int curveIndex, String text) {
		CurveInfo curveInfo = mModel.getCurveInfo(curveIndex);
		curveInfo.descriptionText = text;
	}

	protected void setCurveRangeY(CurveInfo curveInfo, double minY, double maxY,
			boolean bUpdYRulerAndRepaint) {
		// Equal bounds are rejected because a zero-height range cannot be scaled. Reversed bounds
		// (min greater than max) are accepted as given.
		if (minY == maxY) {
			throw new IllegalArgumentException("yMin == yMax");
		}
		curveInfo.yRange.min = minY;
		curveInfo.yRange.max = maxY;
		if (bUpdYRulerAndRepaint) {
			mModel.fireModelChanged(ChartModelChangedEvent
					.createAllDataChangeEvent(this, bUpdYRulerAndRepaint));
		}
	}

	public void setConstCurve(int curveIndex, boolean set,
			double yMinForConstCurve) {
		setConstCurve(curveIndex, set, yMinForConstCurve, true);
	}

	public void setConstCurve(int curveIndex, boolean set,
			double yMinForConstCurve, boolean bUpdYRulerAndRepaint) {
		mModel.setConstCurve(curveIndex, set, yMinForConstCurve,
				bUpdYRulerAndRepaint);
	}

	// //////////////////////////////////////////////////////////
	// VARIOUS METHODS THAT MODIFY THE CHART VIEW AREA
	// //////////////////////////////////////////////////////////

	public void setScrollMode(int scrollMode) {
		if (scrollMode < SCROLLMODE_FINE || scrollMode > SCROLLMODE_PAGE)
			throw new IllegalArgumentException("invalid mode " + scrollMode);
		mScrollMode = scrollMode;
		if (mXAxisSlave != null)
			mXAxisSlave.setScrollMode(scrollMode);
	}

	public boolean scrollUp() {
		return scroll(SCROLLDIRECTION_UP, mScrollMode, true);
	}

	public boolean scrollDown() {
		return scroll(SCROLLDIRECTION_DOWN, mScrollMode, true);
	}

	public boolean scrollLeft() {
		return scroll(SCROLLDIRECTION_LEFT, mScrollMode, true);
	}

	public boolean scrollRight() {
		return scroll(SCROLLDIRECTION_RIGHT, mScrollMode, true);
	}

	/**
	 * scroll chart model direction: one of up, down, left, right;
	 * repaint: true: repaint chart, false: do not repaint chart
	 * 
	 * @return true if we were able to scroll. False may happen for example if
	 *         we reached the left or right border of the recording array.
	 */
	public boolean scroll(int direction, int scrollMode, boolean repaint) {
		int ofs;
		ChartModelChangedEvent chartModelChangedEvent = null;
		// bDir is true for right and up, which give positive offsets to scrollX and scrollY.
		final boolean bDir = (direction == SCROLLDIRECTION_RIGHT || direction == SCROLLDIRECTION_UP);

		if (direction == SCROLLDIRECTION_RIGHT
				|| direction == SCROLLDIRECTION_LEFT) {
			// Scroll in the x direction
			ofs = mModel.getElementsPerCurve();
			switch (scrollMode) {
			case SCROLLMODE_FINE:
				// Fine mode scrolls a tenth of the visible elements, at least 1. Page mode scrolls
				// the whole visible width.
				ofs /= 10;
				ofs = Math.max(1, ofs);
				break;
			default:
				break;
			}
			// A failed X scroll returns false before any slave scroll or event. The slave is only
			// moved when this chart actually moved.
			if (bDir) {
				if (!mModel.scrollX(ofs, true))
					return false;
			} else {
				if (!mModel.scrollX(-ofs, true))
					return false;
			}

			// slave chart scrolling x
			if (mXAxisSlave != null)
				mXAxisSlave.scroll(direction, scrollMode, repaint);
			chartModelChangedEvent = ChartModelChangedEvent
					.createNewDataEvent(this, repaint);

		} else {
			// Scroll in the y direction
			Range yrange = mModel.getYRange(-1);
			double yofs = yrange.max - yrange.min;
			switch (scrollMode) {
			case SCROLLMODE_FINE:
				yofs /= 10;
				break;
			default:
				yofs /= 2;
				break;
			}
			if (bDir)
				mModel.scrollY(yofs, true);
			else
				mModel.scrollY(-yofs, true);
			chartModelChangedEvent = ChartModelChangedEvent
					.createAllDataChangeEvent(this, repaint);
		}
		if (repaint)
			mModel.fireModelChanged(chartModelChangedEvent);
		return true;
	}

	// move the cursor if direction is 2(left) or 3(right)
	public void moveCursor(int direction, int scrollMode, boolean repaint) {
		boolean bDir = false;

		switch (direction) {
		case SCROLLDIRECTION_LEFT:
			bDir = false;
			break;
		case SCROLLDIRECTION_RIGHT:
			bDir = true;
			break;
		default:
			return;
		}
		// Page mode moves the cursor a tenth of the visible width, and fine mode a fiftieth. With
		// 100 elements that is 10 and 2, and the result is never below 1.
		int ofs = mModel.getElementsPerCurve() / 10;
		switch (scrollMode) {
		case SCROLLMODE_FINE:
			ofs /= 5;
			break;
		default:
			break;
		}
		ofs = Math.max(1, ofs);
		if (!bDir)
			ofs = -ofs;
		setCursorAbsPosition(mModel.getCursorAbsPosition() + ofs);
	}

	// ////////////////////////////////////////////////////////////
	// Different Zoom options.
	// 1) Zoom only in x or y direction (or both)
	// 2) Auto-adjust the zoom to chart-data
	// 3) Reset the zoom
	// / /////////////////////////////////////////////////////////
	/**
	 * xAxis: zoom x axis yAxis: zoom y axis direction: true: zoom in, false:
	 * zoom out
	 */
	public boolean zoom(boolean xAxis, boolean yAxis, boolean direction,
			boolean repaint) {
		ChartModelChangedEvent chartModelChangedEvent = null;
		if (xAxis) {
			if (direction) {
				// Zoom in doubles the X zoom only while it is below a tenth of the buffer size.
				// With 1000 elements, zoom stops growing once it reaches 128, because 128 is not
				// less than 100.
				if (mModel.getZoomX() < (mModel.getBufferElementCount() / 10)) {
					mModel.setZoomX(mModel.getZoomX() * 2);
					chartModelChangedEvent = ChartModelChangedEvent
							.createNewDataEvent(this, repaint);
					// Zoom has already changed here, so getElementsPerCurve reflects the new,
					// narrower view. Half of that is subtracted so the cursor lands in the middle.
					if (mModel.isCursorOn())
						// Center on cursor
						mModel.scrollX(mModel.getCursorAbsPosition()
								- (mModel.getElementsPerCurve() / 2), false);
					else
						// no cursor: shift the view
						mModel
								.scrollX(mModel.getElementsPerCurve() / 2, true);
				}
			} else {
				if (mModel.getZoomX() > 1) {
					// The event is created before the zoom is halved, unlike zoom in. Both
					// branches fire after all changes, so this order has no effect.
					chartModelChangedEvent = ChartModelChangedEvent
							.createNewDataEvent(this, repaint);
					mModel.setZoomX(mModel.getZoomX() / 2);

					if (mModel.isCursorOn()) {
						// Center on cursor
						mModel.scrollX(mModel.getCursorAbsPosition()
								- (mModel.getElementsPerCurve() / 2), false);
					} else {
						// no cursor: shift the view
						mModel
								.scrollX(-mModel.getElementsPerCurve() / 4,
										true);
					}
				}

			}
			// handle x axis for slave chart
			if (mXAxisSlave != null) {
				mXAxisSlave.zoom(xAxis, false, direction, repaint);
			}
		}
		if (yAxis) {
			float tmpZoom = mModel.getZoomY();
			if (direction) {
				tmpZoom += 0.00001f;
				// Zoom in moves to the next higher power of two. The small increment keeps an
				// exact power from mapping to itself, so 2 becomes exponent 2 (zoom 4) rather than
				// staying at exponent 1.
				tmpZoom = (float) Math.ceil(Math.log(tmpZoom) / Math.log(2));
			} else {
				tmpZoom -= 0.00001f;
				// Zoom out moves to the next lower power of two. Subtracting the small amount
				// first turns an exact 4 into exponent 1 (zoom 2). Non-positive zoom values give
				// NaN or -Infinity here, which fail the range test below and leave the zoom
				// unchanged.
				tmpZoom = (float) Math.floor(Math.log(tmpZoom) / Math.log(2));
			}

			// Only exponents -10 through 12 are applied, so the Y zoom stays between 2^-10 and
			// 2^12. A step past either end is ignored, and no event is fired for it.
			if (tmpZoom > -10 && tmpZoom < 13) {
				// -10 -> +12
				mModel.setZoomY((float) Math.pow(2, tmpZoom));
				chartModelChangedEvent = ChartModelChangedEvent
						.createAllDataChangeEvent(this, repaint);
			}
		}
		if (chartModelChangedEvent != null)
			mModel.fireModelChanged(chartModelChangedEvent);
		return true;
	}

	public void zoomDefault(boolean xAxis, boolean yAxis, boolean repaint) {
		ChartModelChangedEvent chartModelChangedEvent = null;
		if (xAxis) {
			chartModelChangedEvent = ChartModelChangedEvent
					.createNewDataEvent(this, repaint);
			mModel.scrollX(0, false);
			mModel.setZoomX(1);
			if (mXAxisSlave != null) {
				mXAxisSlave.zoomDefault(xAxis, false, repaint);
			}
		}
		if (yAxis) {
			chartModelChangedEvent = ChartModelChangedEvent
					.createAllDataChangeEvent(this, repaint);
			mModel.scrollY(0, false);
			mModel.setZoomY(1);
		}
		// This fires even when both flags are false, in which case the event passed is null.
		mModel.fireModelChanged(chartModelChangedEvent);
	}

	public void zoomAutoRange(boolean xAxis, boolean yAxis, boolean repaint) {
		ChartModelChangedEvent chartModelChangedEvent = null;
		if (xAxis) {
			RangeX rangeX = mModel.getAutoRangeX();
			// This finds the largest power of two not above buffer length / auto range max. For
			// example, 1000 / 120 = 8 gives zoom 8, and 1000 / 300 = 3 gives zoom 2. An auto range
			// max of 0 throws ArithmeticException.
			int r = mModel.getBufferElementCount() / rangeX.max;
			int zoomReq = 1;
			while ((r >>= 1) > 0)
				zoomReq *= 2;

			if (mModel.getScrollXOfs() != 0 || mModel.getZoomX() != zoomReq) {
				chartModelChangedEvent = ChartModelChangedEvent
						.createNewDataEvent(this, repaint);
				mModel.scrollX(0, false);
				mModel.setZoomX(zoomReq);

				// The slave fires its own event here, and only when its offset or zoom differs
				// from what is required. The slave is not synced when this chart already matches.
				if (mXAxisSlave != null
						&& (mXAxisSlave.mModel.getScrollXOfs() != 0 || mXAxisSlave.mModel
								.getZoomX() != zoomReq)) {
					mXAxisSlave.mModel.scrollX(0, false);
					mXAxisSlave.mModel.setZoomX(zoomReq);
					mXAxisSlave.mModel
							.fireModelChanged(ChartModelChangedEvent
									.createNewDataEvent(this, repaint));
				}
			}
		}
		if (yAxis) {
			Range yrange = mModel.getAutoRangeY();
			if (yrange != null) {
				// The visible Y window is treated as 100 units wide. The offset is set so the
				// middle of the data range sits at its centre: for a range of 20..80, the offset
				// is (80+20-100)/2 = 0.
				float scrollYOfsReq = (float) ((yrange.max + yrange.min - 100) * 0.5);
				float zoomYReq = mModel.getZoomY();
				if (yrange.min != yrange.max)
					zoomYReq = (float) (100.0 / (1.1 * (yrange.max - yrange.min)));
				// The floor stops a huge data span from producing a zoom of almost zero.
				zoomYReq = Math.max(zoomYReq, 0.001f);
				if (mModel.getScrollYOfs() != scrollYOfsReq
						|| mModel.getZoomY() != zoomYReq) {
					chartModelChangedEvent = ChartModelChangedEvent
							.createAllDataChangeEvent(this, repaint);
					mModel.scrollY(scrollYOfsReq, false);
					mModel.setZoomY(zoomYReq);
				}
			}
		}
		// When repaint is false, no event is fired, even though the model may have changed. The
		// event can also still be null here if nothing changed.
		if (repaint)
			mModel.fireModelChanged(chartModelChangedEvent);
	}

	// //////////////////////////////////////////////////////////
	// MODEL SETTINGS THAT MODIFY THE UNDERLYING DATA MODEL
	// //////////////////////////////////////////////////////////
	public void setRangeX(long start, long scale, int factor) {
		if (scale <= 0)
			throw new IllegalArgumentException(
					"value <= 0 for scale not allowed!");
		mModel.setRangeX(start, scale, factor);
	}

	public void setUnitTextX(String unitTextX) {
		mModel.setUnitTextX(unitTextX);
	}

	// //////////////////////////////////////////////////////////
	// GETTER TO ACCESS CHART COMPONENTS OR PANELS
	// //////////////////////////////////////////////////////////

	/**
	 * @return (KvsChartContainer)chart
	 */
	public KvsChartContainer getChart() {
		exceptionIfChartNotCreated();
		return mChartContainer;
	}

	/**
	 * set the YRuler related to the focused channel
	 * 
	 */
	public void setYRulerForFocusedCurve(YRuler yRuler) {
		mKeyCtrl.setYRulerForFocus(yRuler);
	}

	// //////////////////////////////////////////////////////////
	// METHOD TO LINK TWO CHARTS TOGETHER
	// //////////////////////////////////////////////////////////

	/**
	 * x-axis of this chart is slave underlying chart
	 * 
	 * @param slaveChart
	 */
	public void setXAxisSlave(KvsChart slaveChart) {
		// The slave must already be created, since its container and scroll panel get linked
		// below. The buffer lengths must match so shared X offsets and zoom mean the same thing.
		slaveChart.exceptionIfChartNotCreated();
		// slave chart must have same data length as master chart
		if (slaveChart.getDataModel().getBufferElementCount() != this
				.getDataModel().getBufferElementCount())
			throw new UnsupportedOperationException(
					"slavechart databuffer length different from masterchart");

		// remove old listener and install new slave
		if (mXAxisSlave != null) {
			// Only the cursor listener is removed from a previous slave. The X scroll listener
			// added to that slave's scroll panel stays registered.
			mXAxisSlave.mChartComp
					.removeAdjustmentListener(mChartCursorAdjustmentListener);
		}
		mXAxisSlave = slaveChart;
		mChartContainer.setXAxisSlave(slaveChart.mChartContainer);
		mScrollPanel.setXAxisSlave(slaveChart.mScrollPanel);
		// register view listeners
		mXAxisSlave.mScrollPanel
				.addAdjustmentListenerX(mScrollPanelAdjustmentListenerX);
		mXAxisSlave.mChartComp
				.addAdjustmentListener(mChartCursorAdjustmentListener);
	}

	// //////////////////////////////////////////////////////////
	// SETTER METHODS TO CHANGE THE SETTINGS OF CHART COMPONENTS/PANELS
	// //////////////////////////////////////////////////////////

	public void setVisible(boolean visible, int componentIndex) {
		setVisible(visible, componentIndex, false);
	}

	public void setVisible(boolean visible, int componentIndex,
			boolean changeInSlaveChartToo) {
		exceptionIfChartNotCreated();
		// Components disabled through setCreateComponent stay null, and for them visibility
		// changes are silently ignored.
		if (mComps[componentIndex] != null)
			mComps[componentIndex].setVisible(visible);
		if (changeInSlaveChartToo)
			if (mXAxisSlave != null)
				mXAxisSlave.setVisible(visible, componentIndex);
	}

	public boolean isVisible(int componentIndex) {
		exceptionIfChartNotCreated();
		if (mComps[componentIndex] != null)
			return mComps[componentIndex].isVisible();
		else
			return false;
	}

	/**
	 * action in case that component is invisible
	 * 
	 */
	public void setConsiderInvisibleComponentInLayout(boolean flag,
			int componentIndex) {
		if (mComps[componentIndex] != null)
			mComps[componentIndex]
					.setConsiderInvisibleComponentInLayout(flag);
	}

	public void setCreateComponent(boolean createComp, int componentIndex) {
		exceptionIfChartCreated();
		mCreateComp[componentIndex] = createComp;
	}

	public ChartComponentPanel getComponent(int componentIndex) {
		return mComps[componentIndex];
	}

	/**
	 * modify the policy of visibility of the scroll bar, for example the
	 * possibility of making the horizontal scroll bar always visible. The
	 * alternative is setting scrollbar visible only when it is necessary.
	 * 
	 */
	public void setScrollBarVisibilityMode(int horizScrollBarPolicy,
			int vertScrollBarPolicy) {
		mScrollPanel.setScrollBarVisibilityMode(horizScrollBarPolicy,
				vertScrollBarPolicy);
	}

	/**
	 * modify key visibility policy
	 * 
	 * @param mode
	 */
	public void setKeyDisplayMode(int mode) {
		if (mComps[COMPID_KEYS] != null)
			((KeyPanel) mComps[COMPID_KEYS]).setKeyDisplayMode(mode);
		if (mXAxisSlave != null && mXAxisSlave.mComps[COMPID_KEYS] != null)
			((KeyPanel) mXAxisSlave.mComps[COMPID_KEYS]).setKeyDisplayMode(mode);
	}

	public void setCursorOn(boolean on) {
		mModel.showCursor(on);
		if (mXAxisSlave != null)
			mXAxisSlave.setCursorOn(on);

	}

	public boolean isCursorOn() {
		return mModel.isCursorOn();
	}

	public void setCursorAbsPosition(int cursorAbsPosition) {
		mModel.setCursorAbsPosition(cursorAbsPosition);
		if (mXAxisSlave != null)
			mXAxisSlave.setCursorAbsPosition(cursorAbsPosition);
	}

	public void setCursorPosition(int cursorPosition) {
		mModel.setCursorPosition(cursorPosition);
		if (mXAxisSlave != null)
			mXAxisSlave.setCursorPosition(cursorPosition);
	}

	public int getCursorAbsPosition() {
		return mModel.getCursorAbsPosition();
	}

	public int getCursorPosition() {
		return mModel.getCursorPosition();
	}

	// //////////////////////////////////////////////////////////
	//
	// Private exception tests and component creation methods
	//
	// ////////////////////////////////////////////////////////////
	private void exceptionIfChartCreated() {
		// A non-null container marks the chart as created. Setters guarded by this may only run
		// before createChart().
		if (mChartContainer != null)
			throw new IllegalStateException(
					"chart component has been created already!");
	}

	private void exceptionIfChartNotCreated() {
		if (mChartContainer == null)
			throw new IllegalStateException("chart component has not been created!");
	}

	private ChartComponentPanel createAndAddRulerX() {
		final int index = COMPID_RULERX;
		if (mCreateComp[index] == false)
			return null;
		XRuler rulerX = new XRuler(mModel);
		mComps[index] = rulerX;
		mChartContainer.addXRuler(rulerX);
		return rulerX;

	}

	private ChartComponentPanel createAndAddRulerLeft() {
		final int index = COMPID_RULERY_LEFT;
		if (mCreateComp[index] == false)
			return null;

		YRuler rulerLeft = new YRuler(mModel);
		mComps[index] = rulerLeft;
		mChartContainer.addYRulerLeft(rulerLeft);
		return rulerLeft;
	}

	private ChartComponentPanel createAndAddRulerRight() {
		final int index = COMPID_RULERY_RIGHT;
		if (mCreateComp[index] == false)
			return null;

		YRuler rulerRight = new YRuler(mModel);
		setYRulerForFocusedCurve(rulerRight);
		mComps[index] = rulerRight;
		mChartContainer.addYRulerRight(rulerRight);
		return rulerRight;
	}

	/**
	 * create key panel
	 * 
	 */
	private ChartComponentPanel createAndAddPanelKeys() {
		final int index = COMPID_KEYS;
		if (mCreateComp[index] == false)
			return null;
		ChartComponentPanel panelKeys = mKeyCtrl.createKeyPanel();
		if (panelKeys != null) {
			mComps[index] = panelKeys;
			mChartContainer.addPanelKeys(panelKeys);
		}
		return panelKeys;
	}

}
