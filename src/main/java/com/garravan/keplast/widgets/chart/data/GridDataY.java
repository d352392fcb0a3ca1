package com.garravan.keplast.widgets.chart.data;

/**
 * Stores and calculates the informations about the y grid. Listeners are
 * notified via the base class when the grid changes.
 * 
 */
public class GridDataY extends GridData {

    public GridDataY(int minPixelPerGrid) {
        super(minPixelPerGrid);
    }

    /**
     * Returns the number of y grids fitting into the pixel length (at least 1).
     */
    public int getGridCount() {
        // Never fewer than one grid, even before a pixel length is set.
        return Math.max(1, mPixelLength / mMinPixelPerGrid);
    }

}
