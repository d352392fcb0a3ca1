/*
 * Event carrying only its source, sent to grid change listeners.
 */
package com.garravan.keplast.widgets.chart.data;

import java.util.EventObject;

public class GridDataChangedEvent extends EventObject {

    public GridDataChangedEvent(Object source) {
        super(source);
    }

}
