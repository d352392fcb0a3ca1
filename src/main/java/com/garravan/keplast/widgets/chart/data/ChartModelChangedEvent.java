/*
 * Describes a change in a chart data model: one of the change kinds, whether a repaint is wanted,
 * and data tied to the kind. The constructor is private, so events come only from the four factory
 * methods, each of which sets the kind; only the add-data factory sets the element range and only
 * the const-value factory sets the curve.
 */
package com.garravan.keplast.widgets.chart.data;

import java.util.EventObject;

public class ChartModelChangedEvent extends EventObject
{

    public static final int  DATACHANGEDTYPE_NO        = 0;
    
    public static final int  DATACHANGEDTYPE_ADDDATA   = 1;
    
    public static final int  DATACHANGEDTYPE_NEWDATA   = 2;
    
    public static final int  DATACHANGEDTYPE_CONSTDATA = 3;
    
    public static final int  DATACHANGEDTYPE_ALLDATA   = 4;
    
    private int              mChangedType              = DATACHANGEDTYPE_NO;
    
    private boolean          mRepaint                  = false;
    
    /**
     * Non-null only for events from createConstValueChangedEvent that were given a non-null curve.
     */
    private CurveInfo        mConstCurve               = null;
    
    /**
     * Stays -1, as does mLastElement, for every event not built by createAddDataEvent.
     */
    private int              mFirstElement             = -1;
    
    private int              mLastElement              = -1;
    
    
    
    public static ChartModelChangedEvent createAddDataEvent(Object source,
            boolean repaint, int firstElement, int lastElement)
    {
        ChartModelChangedEvent e = new ChartModelChangedEvent(source, repaint);
        e.mFirstElement = firstElement;
        e.mLastElement = lastElement;
        e.mChangedType = DATACHANGEDTYPE_ADDDATA;
        return e;
    }
    
    
    
    public static ChartModelChangedEvent createNewDataEvent(Object source,
            boolean repaint)
    {
        ChartModelChangedEvent e = new ChartModelChangedEvent(source, repaint);
        e.mChangedType = DATACHANGEDTYPE_NEWDATA;
        return e;
    }
    
    
    
    public static ChartModelChangedEvent createAllDataChangeEvent(
            Object source, boolean repaint)
    {
        ChartModelChangedEvent e = new ChartModelChangedEvent(source, repaint);
        e.mChangedType = DATACHANGEDTYPE_ALLDATA;
        return e;
    }
    
    
    
    public static ChartModelChangedEvent createConstValueChangedEvent(
            Object source, boolean repaint, CurveInfo curve)
    {
        ChartModelChangedEvent e = new ChartModelChangedEvent(source, repaint);
        e.mConstCurve = curve;
        e.mChangedType = DATACHANGEDTYPE_CONSTDATA;
        return e;
    }
    
    
    
    /**
     * Private so the changed type and its matching fields are always set together by a factory.
     */
    private ChartModelChangedEvent(Object source, boolean repaint)
    {
        super(source);
        mRepaint = repaint;
    }
    
    
    
    public int getDataChangedType()
    {
        return mChangedType;
    }
    
    
    
    public boolean shouldRepaint()
    {
        return mRepaint;
    }
    
    
    
    public int getFirstElementToDraw()
    {
        return mFirstElement;
    }
    
    
    
    public int getLastElementToDraw()
    {
        return mLastElement;
    }
    
    
    
    public CurveInfo getConstCurve()
    {
        return mConstCurve;
    }
    
}
