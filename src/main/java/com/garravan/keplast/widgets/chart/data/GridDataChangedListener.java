/*
 * Callback that GridData invokes with each grid change event.
 */
package com.garravan.keplast.widgets.chart.data;

import java.util.EventListener;

public interface GridDataChangedListener extends EventListener {

    public void gridDataChanged(GridDataChangedEvent event);

}
