/*
 * Event passed to long working state listeners, carrying an int state that MsService sets to
 * STATE_INACTIVE or STATE_WORKING when it fires it.
 */
package com.garravan.keplast.widgets.chart.ms;

import java.util.EventObject;

public class LongWorkingStateChangedEvent extends EventObject {

    public final static int STATE_INACTIVE = 0;
    public final static int STATE_WORKING = 1;

    private int mState;

    public LongWorkingStateChangedEvent(Object source, int state) {
        super(source);
        mState = state;
    }

    public int getState() {
        return mState;
    }
}
