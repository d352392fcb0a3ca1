package com.garravan.keplast.odc.utils;

/**
 * Waiting area for threads.  Code in multiple threads can wait till all
 * threads have reached the waiting area.  The waiting area can be used
 * repeatedly, i.e. waiting threads can be released while other threads
 * can wait in the same waiting area.
 */
public class Barrier {
    private volatile int count;
    private volatile int threshold;
    private volatile int iteration;

    public Barrier(int threshold) {
        this.threshold = threshold;
    }

    /**
     * The last of threshold callers resets the count and releases the others. Earlier callers wait
     * until the iteration changes, so spurious wakeups and interrupts do not release them early.
     */
    public synchronized void waitFor() {
        count++;

        if (count == threshold) {
            iteration++;
            count = 0;
            notifyAll();
        } else {
            int oldIteration = iteration;

            do {
                try {
                    wait();
                } catch (InterruptedException ex) {
                }
            } while (oldIteration == iteration);
        }
    }
}
