/*
 * Paces a Runnable2 callback on the AWT thread for duration milliseconds at frequency frames per
 * second, passing one reused Frame. Each pass posts a wrapper through FromAWT.runLater and waits
 * on a two-party Barrier shared with it before sleeping to the next frame slot. The do-while posts
 * at least one frame even when duration is zero.
 */
package com.garravan.keplast.odc.utils;

import espial.util.FromAWT;
import espial.util.Runnable2;

public class Animator implements Runnable {

    private Runnable2 runnable;
    private long duration;
    private int frequency;

    public static class Frame {
 
        protected int count;
        protected long duration;
        protected boolean last;
        
        public int getCount() {
            return count;
        }
                
        public long getDuration() {
            return duration;
        }

        public boolean isLast() {
            return last;
        }
    }

    public Animator(Runnable2 runnable, long duration, int frequency) {
        this.runnable = runnable;
        this.duration = duration;
        this.frequency = frequency;
    }

    public void run() {
        Frame frame = new Frame();
        Barrier barrier = new Barrier(2);

        SynchronousRunnable2 synchronousRunnable
                = new SynchronousRunnable2(barrier, runnable);

        try {
            long startTime = System.currentTimeMillis();
            long stopTime = startTime + duration;
            long time = startTime;

            do {
                frame.duration = time - startTime;
                // At 25 frames per second and 130 ms elapsed, this gives 25*130/1000 = 3.
                frame.count = (int)(frequency * frame.duration / 1000L);

                FromAWT.runLater(synchronousRunnable, frame);
                barrier.waitFor();

                time = System.currentTimeMillis();

                // In that case frame 4 starts at start + 4000/25 = start + 160 ms; if the callback
                // ran past that time, no sleep happens.
                long nextTime = startTime + ((frame.count + 1) * 1000L / frequency);
                long waitTime = nextTime - time;

                if (waitTime > 0) {
                    Thread.sleep(waitTime);
                    time = System.currentTimeMillis();
                }
            } while (time < stopTime);
        } catch (InterruptedException ex) {
        } finally {
            // Runs after a normal end and after an interrupt alike: the unwrapped runnable gets
            // the frame marked last, with no barrier wait.
            frame.last = true;
            FromAWT.runLater(runnable, frame);
        }
    }
}
