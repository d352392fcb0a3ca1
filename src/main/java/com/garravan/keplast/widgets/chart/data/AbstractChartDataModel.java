/*
 * Supplies the listener handling and integer y-scroll helpers shared by chart data models, and
 * leaves data, zoom, cursor and range access abstract. Listeners are kept in one keyed list and
 * called in turn by fireModelChanged. The integer helpers map the float y offset and zoom onto a
 * fixed 0..100000 scale, using only getYMaxAsInteger, getZoomY, getScrollYOfs and scrollY.
 */
package com.garravan.keplast.widgets.chart.data;

import com.garravan.util.EventListenerList;

public abstract class AbstractChartDataModel implements IKvsChartDataModel
{

    /**
     * Holds each registered listener keyed by its listener class; add and remove both use
     * ChartModelChangedListener.class as the key.
     */
    protected EventListenerList listenerList = new EventListenerList();
    
    /**
     * @param l
     * @see com.garravan.util.EventListenerList#add(java.lang.Class,
     * java.util.EventListener)
     */
    public void addChartModelChangedListener(ChartModelChangedListener l)
    {
        listenerList.add(ChartModelChangedListener.class, l);
    }
    
    
    /**
     * @param l
     * @see com.garravan.util.EventListenerList#remove(java.lang.Class,
     *              java.util.EventListener)
     */
    public void removeChartModelChangedListener(ChartModelChangedListener l)
    {
        listenerList.remove(ChartModelChangedListener.class, l);
    }

    
    
    public void fireModelChanged(ChartModelChangedEvent event)
    {
        // A null event is dropped, so listeners never receive null.
        if (event == null) return;
        
        Object[] listeners = listenerList.getListenerList();
        
        // The list is flat pairs of class then listener, so the loop steps back two at a time from
        // the last pair and calls only entries keyed by ChartModelChangedListener.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == ChartModelChangedListener.class)
            {
                ((ChartModelChangedListener) listeners[i + 1])
                        .chartModelChanged(event);
            }
        }
    }
    
    
    // //////////////////////////////////////////////////////////////////////////
    // methods for 0..100000 y range
    // //////////////////////////////////////////////////////////////////////////
    public int getVisibleAmoutYAsInteger()
    {
        // Integer division first halves the scale to 50000, then dividing by zoomY gives the
        // visible height in integer units; zoomY 2 gives 25000 and zoomY 0.5 gives 100000.
        return (int) (((getYMaxAsInteger() / 2) / getZoomY()));
    }
    
    
    
    public int getScrollYOfsAsInteger()
    {
        
        // One offset point is 500 integer units (100000 / 200.0); the offset is inverted from 100
        // and half the visible height is subtracted, so at zoomY 1 an offset of 50 gives 25000 -
        // 25000 = 0 and an offset of 0 gives 25000.
        return (int) (((100.0 - getScrollYOfs()) * ((getYMaxAsInteger() / 200.0)))) - getVisibleAmoutYAsInteger() / 2;
    }
    
    
    
    public void scrollYAsInteger(int value, boolean relative)
    {
        // Inverts getScrollYOfsAsInteger: absolute value 0 at zoomY 1 gives 100 - 25000 / 500 =
        // 50; a relative step is negated because the scales run opposite ways, so +1000 scrolls by
        // -2.0.
        double ofs = relative ? -value / (getYMaxAsInteger() / 200.0) : 100
                - (value + getVisibleAmoutYAsInteger() / 2 ) / (getYMaxAsInteger() / 200.0);

        scrollY(ofs, relative);
    }
    
    
    public int getYMaxAsInteger()
    {
        // Top of the integer scale; the helpers above read it through this method.
        return 100000;
    }
    
    
    
    
    public abstract void showCursor(boolean b);
    
    
    
    public abstract boolean isCursorOn();
    
    
    
    public abstract void scrollY(double offset, boolean relative);
    
    
    
    public abstract float getScrollYOfs();
    
    
    
    public abstract float getZoomY();
    
    
    
    public abstract void setZoomY(float zoomY);
    
    
    
    public abstract void setZoomX(int zoomX);
    
    
    
    public abstract int getZoomX();
    
    
    
    public abstract int getCursorPosition();
    
    
    
    public abstract int getCursorAbsPosition();
    
    
    
    
    
    public abstract int getScrollXOfs();
    
    
    
    public abstract void setCursorPosition(int i);
    
    
    
    public abstract void setCursorAbsPosition(int i);
    
    
    
    public abstract long getXScale();
    
    
    
    public abstract long getXStart();
    
    
    
    public abstract void setYAutoRangeInformation(AutoRangeData ad);
    
    
    
    public abstract float getXMax();
    
    
    
    public abstract float getXMin();
    
    
    
    public abstract void setUnitTextX(String unitTextX);
    
    
    public abstract void setRangeXAbsolute(float xmin, float xmax);
    
    

    public abstract void setRangeX(long xStart, long xScale, int xnumbertype);
    

    public abstract String getXAxisUnitText();
    
    
    
    public abstract int getXAxisUnitMode();
    
    
    
    public abstract void setMinLineSegment(int i);
    
    
    
    public abstract int getMinLineSegment();
    
    
    
    public abstract GridDataX getXGrid();
    
    
    
    public abstract GridDataY getYGrid();
    
    
    
    public abstract int getMaximumNumberOfCurves();
    
    
    
    public abstract int getBufferElementCount();
    
    
    
    public abstract int getBufferCurveCount();
    
    
    
    public abstract float getData(int curveIndex, int element, int xOffset);
    
    
    
    public abstract float getDataFromBuf(int dataBufOfs, int element,
            int xOffset);
    
    
    
    public abstract void setConstCurve(int curveIndex, boolean curveConst,
            double dConst, boolean forceUpdate);
    
    
    
    public abstract int getCurveMaxElementCount();
    
    
    
    public abstract int getElementsToDraw(int xOffset);
    
    
    
    public abstract int getElementsPerCurve();
    
    
    
    public abstract Range getAutoRangeY();
    
    
    
    public abstract RangeX getAutoRangeX();
    
    
    
    public abstract CurveInfo getCurveInfo(int visIndex);
    
    
    
    /**
     * Returns the Y value range for the specified curve index.
     * 
     * @see #getCurveInfo(int)
     */
    public abstract Range getYRange(int visIndex);
    
}
