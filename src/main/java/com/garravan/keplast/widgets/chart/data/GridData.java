package com.garravan.keplast.widgets.chart.data;

import com.garravan.util.EventListenerList;

/**
 * Common state of an axis grid: pixel placement of the chart area, the minimal grid spacing, and
 * the listeners notified on change.
 */
public abstract class GridData {

    protected EventListenerList listenerList = new EventListenerList();
    protected int mPixelOffset = 0;
    protected int mPixelLength = 0;
    // minimal number of pixels,
    // how many pixel are necessary for one grid.
    protected int mMinPixelPerGrid;

    public GridData(int minPixelPerGrid) {
        mMinPixelPerGrid = minPixelPerGrid;
    }

    /**
     * Listeners are notified only when offset or length actually changed.
     */
    public void setPixelSizeValues(int pixelOffset, int pixelLength) {
        if (setPixelSizeValuesIfChanged(pixelOffset, pixelLength)) {
            fireModelChanged();
        }
    }

    /**
     * Set pixel size values like pixel offset and pixel length. This method
     * returns true, if at least one value has changed.
     * 
     * @param pixelOffset
     *            of chart view
     * @param pixelLength
     *            of chart view
     * @return true if data has changed
     */
    protected boolean setPixelSizeValuesIfChanged(int pixelOffset, int pixelLength) {
        if (pixelOffset != mPixelOffset || pixelLength != mPixelLength) {
            mPixelOffset = pixelOffset;
            mPixelLength = pixelLength;
            return true;
        }
        return false;
    }

    /**
     * Adds a listener to notice if chart data has changed.
     */
    public void addGridChangedListener(GridDataChangedListener l) {
        listenerList.add(GridDataChangedListener.class, l);
    }

    /**
     * Removes a listener for notice of chart data changings.
     * 
     * @param l
     *            listener
     */
    public void removeGridChangedListener(GridDataChangedListener l) {
        listenerList.remove(GridDataChangedListener.class, l);
    }

    /**
     * Notify listener that the model has changed.
     */
    protected void fireModelChanged() {
        GridDataChangedEvent event = new GridDataChangedEvent(this);

        Object[] listeners = listenerList.getListenerList();

        // The listener list stores class and listener in pairs, so the loop steps by two and calls
        // the most recently added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == GridDataChangedListener.class) {
                GridDataChangedListener l = (GridDataChangedListener) listeners[i + 1];
                l.gridDataChanged(event);
            }
        }
    }

    /**
     * Returns the offset (in pixel) of the drawed board of the current chart.
     * 
     * @return the pixel offset of the chart view
     */
    public int getPixelOffset() {
        return mPixelOffset;
    }

    /**
     * Returns the pixel length of the drawed board.
     * 
     * @return the maximum number of pixel for drawing
     */
    public int getPixelLength() {
        return mPixelLength;
    }

}
