package com.garravan.keplast.odc.utils;

import espial.util.Runnable2;

/**
 * Simple implementation of {@link espial.util.Runnable2} that is synchronized with a barrier.
 */
public class SynchronousRunnable2 implements Runnable2 {

    /***
     * The barrier for synchronization
     */
    private Barrier barrier;

    /**
     * The runnable to execute synchronized
     */
    private Runnable2 runnable;

    /**
     * Creates a synchronous runnable
     * 
     * @param barrier
     *            the synchronizing barrier
     * @param runnable
     *            the runnable to execute
     */
    public SynchronousRunnable2(Barrier barrier, Runnable2 runnable) {

        this.barrier = barrier;
        this.runnable = runnable;
    }

    /**
     * Executes the runnable and waits at the internal barrier. This synchronises the execution time of all registered
     * {@link SynchronousRunnable2}
     * 
     * @see Runnable2#run(Object)
     */
    public void run(Object context) {

        try {

            // All runnables sharing the barrier stay blocked until each of them has finished its
            // own work.
            runnable.run(context);
        }
        finally {

            // If an exception occurred, just make sure all other runnables are not blocked ...
            barrier.waitFor();
        }
    }
}
