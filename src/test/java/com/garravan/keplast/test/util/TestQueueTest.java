/*
 * Checks the shared TestQueue singleton: tests queued with a time are kept as a linked chain from
 * firstTest through nextTest, earliest first, and a test whose time has passed is run by the queue
 * on its own and queued again. Counted is the test case both checks feed in, and it only counts
 * its runs. Because the queue is shared, each check removes every test it added.
 */
package com.garravan.keplast.test.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.jni.NativeSystem;

import org.junit.Test;

/** The queue that runs the test mask's tests when they are due. */
public class TestQueueTest {

    /**
     * A test case that is always ready to run and repeats every 60; its interval, as checked
     * below, comes back at least 60000 ms later.
     */
    static class Counted extends TestCase {
        /**
         * Volatile, because the polling loop below reads the count while the queue's runner
         * increments it, and the loop must see that change.
         */
        volatile int runs;

        protected Number[] getPlausibilityDuration() {
            return new Number[] {Integer.valueOf(1), Integer.valueOf(100)};
        }

        protected int getDefaultIntervall() {
            return 60;
        }

        protected boolean initializeTest() {
            return true;
        }

        protected void testAction(boolean bAuto) {
            runs++;
        }
    }

    @Test
    public void testsWaitInTheOrderOfTheirTimeEqualTimesInTheOrderAdded() {
        TestQueue queue = TestQueue.getInstance();
        Counted a = new Counted(), b = new Counted(), c = new Counted();
        // An hour ahead, so none of these tests falls due and runs while the chain is checked.
        long later = NativeSystem.currentTimeMillis() + 3600000;
        queue.addTest(b, later + 2);
        queue.addTest(a, later + 1);
        // c has the same time as b but is added after it, so it must follow b.
        queue.addTest(c, later + 2);
        queue.addTest(a, later); // queued already: stays where it is
        assertSame(a, queue.firstTest);
        assertSame(b, a.nextTest);
        assertSame(c, b.nextTest);
        // The earlier time given on the re-add is ignored: a keeps later + 1, not later.
        assertEquals(later + 1, a.expirationTime);
        queue.removeTest(b);
        assertSame(c, a.nextTest);
        assertFalse(queue.containsTest(b));
        queue.removeTest(a);
        queue.removeTest(c);
        assertNull(queue.firstTest);
    }

    @Test
    public void aDueTestRunsAndARepeatingOneWaitsItsIntervalAgain() throws Exception {
        TestQueue queue = TestQueue.getInstance();
        Counted t = new Counted();
        long now = NativeSystem.currentTimeMillis();
        // One millisecond in the past, so the test is due at once.
        queue.addTest(t, now - 1);
        // Waits at most 100 × 20 ms = 2 s for the queue to run it.
        for (int i = 0; i < 100 && t.runs == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, t.runs);
        assertTrue(queue.containsTest(t));
        // Having run, the test is queued again 60 × 1000 ms ahead instead of being dropped.
        assertTrue(t.expirationTime >= now + 60000);
        queue.removeTest(t);
    }
}
