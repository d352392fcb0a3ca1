/*
 * Receives events that a chart data model sends through fireModelChanged.
 */
package com.garravan.keplast.widgets.chart.data;

import java.util.EventListener;

public interface ChartModelChangedListener extends EventListener
{
    void chartModelChanged(ChartModelChangedEvent event);
}
