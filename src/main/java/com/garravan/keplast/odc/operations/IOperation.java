package com.garravan.keplast.odc.operations;

/**
 * Called in the order begin, run, end; only run is off the event thread.
 */
public interface IOperation
{
    /**
     * executed before the refresh (the O-plant communication). Runs on the Swing Event Thread.
     */
    void begin();

    /**
     * execute the refresh. That is to say, do the actual
     * communication with the IEC. Runs on a worker thread (not in the
     * Swing Event Thread).
     */
    void run();

    /**
     * executed after the refresh. Runs on the Swing Event Thread.
     */
    void end();
}
