package com.garravan.keplast.test.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.NativeSystem;
import com.garravan.util.MemoryErrorLogger;

/**
 * TestQueue corresponds to a thread whose sole function is running tests scheduled to be run in the future.
 * The scheduled tests are kept in a list ordered by their expiration time.
 */

public class TestQueue implements Runnable {

  /**
   * Single shared queue, created lazily under classLock; the constructor starts the dispatch
   * thread, so the first getInstance call starts it.
   */
  private static TestQueue instance;

  TestCase firstTest =	 null;

  boolean running;

  private static final Object classLock = new Object();

  private TestQueue() {
    super();

    start();
  }

  public static TestQueue getInstance() {
    synchronized (classLock) {
      if (instance == null) {
        instance = new TestQueue();
      } // end if
    } // end synchronized

    return instance;
  }

  /**
   * Starts the queue thread.
   */
  synchronized void start() {
    if (running) {
      throw new RuntimeException("Can't start a TestQueue that is already running");
    } // end if

    // Daemon so a pending test never keeps the VM alive; if setDaemon is refused, the thread still
    // starts as a non-daemon.
    Thread thread = new Thread(this, "TestQueue");
    try {
      thread.setDaemon(true);
    }
    catch (SecurityException e) { // $JL-SKIP$
      Category.getInstance(TestQueue.class.getName()).kebaDebug(e.getLocalizedMessage());
    } // end catch
    thread.start();
    running = true;
  }

  /**
   * Signals the event queue to stop.
   */
  synchronized void stop() {
    running = false;
    notifyAll();
  }

  /**
   * Schedules the specified test to run at the specified time.
   */
  synchronized void addTest(TestCase test, long expirationTime) {
    // A test already scheduled is ignored, so calling addTest twice never reschedules it or links
    // it into the list twice.
    if (test.running) {
      return;
    } // end if

    // Insert the Test into the list ordered by expirationTime
    TestCase prevTest = null;// parallel to test
    TestCase nextTest = firstTest;
    // Using <= places a new test after others with the same expiration time, so equal times run in
    // insertion order.
    while (nextTest != null && nextTest.expirationTime <= expirationTime) {
      prevTest = nextTest;
      nextTest = nextTest.nextTest;
    } // end while
    if (prevTest == null) {
      firstTest = test;
    }
    else {
      prevTest.nextTest = test;
    } // end else

    test.expirationTime = expirationTime;
    test.nextTest = nextTest;
    test.running = true;

    // Wakes the dispatch thread so it recomputes its wait time when the new test expires earlier
    // than the current head.
    notifyAll();
  }

  /**
   * Removes the specified test.
   */
  synchronized void removeTest(TestCase test) {
    // Unscheduled tests return at once; running is the flag that marks list membership.
    if (!test.running) {
      return;
    } // end if

    // Unlink the Test
    TestCase prevTest = null;// parallel to test
    TestCase nextTest = firstTest;
    boolean bFound = false;
    while (nextTest != null) {
      if (nextTest == test) {
        bFound = true;
        break;
      } // end if

      prevTest = nextTest;
      nextTest = nextTest.nextTest;
    } // end while

    // test was not in the list.
    if (!bFound) {
      return;
    } // end if

    if (prevTest == null) {
      firstTest = test.nextTest;
    }
    else {
      prevTest.nextTest = test.nextTest;
    } // end else

    // Resetting these fields leaves the test ready for a later addTest.
    test.expirationTime = 0;
    test.nextTest = null;
    test.running = false;
  }

  /**
   * Determines whether or not a test is currently scheduled to be run.
   */
  synchronized boolean containsTest(TestCase test) {
    return test.running;
  }

  /**
   * Posts all tests that have expired since this method was last called.
   * 
   * @return the time, in milliseconds, that the method that called this method can wait before another test expires.
   */
  synchronized long postExpiredTests() {
    TestCase test = null;
    long timeToWait;
    do {
      test = firstTest;
      if (test == null) {
        // Returning 0 makes run() call wait(0), which blocks until addTest or stop calls
        // notifyAll.
        return 0;
      } // end if

      long currentTime = NativeSystem.currentTimeMillis();
      timeToWait = test.expirationTime - currentTime;
      if (timeToWait <= 0) {
        try {
          test.post();
        }
        catch (SecurityException e) {
          Category.getInstance(TestQueue.class.getName()).kebaDebug(e.getLocalizedMessage());
        } // end catch
        // The test is removed after post, so a repeating test is re-added with the fresh
        // currentTime plus its delay; the loop keeps posting until the head lies in the future.
        removeTest(test);

        if (test.isRepeats()) {
          addTest(test, currentTime + test.getDelay());
        } // end if
      } // end if
    }
    while (timeToWait <= 0);

    return timeToWait;
  }

  /**
   * Event dispatch thread.
   */
  public synchronized void run() {
    try {
      try {
        while (running) {
          long timeToWait = postExpiredTests();
          try {
            wait(timeToWait);
          }
          catch (InterruptedException e) {
            Category.getInstance(TestQueue.class.getName()).kebaDebug(e.getLocalizedMessage());
          } // end catch
        } // end while
      }
      catch (ThreadDeath td) {
        // On ThreadDeath every queued test is marked not running, so later addTest calls are not
        // ignored; the error is rethrown so the thread still terminates.
        running = false;
        TestCase test = firstTest;
        for (; test != null; test = test.nextTest) {
          test.running = false;
        } // end for
        throw td;
      } // end catch
    }
    catch (OutOfMemoryError e1) {
      // Drops the reserve buffer and collects garbage first so logging the error has memory to
      // work with; the thread then ends.
      MemoryErrorLogger.memBuffer = null;
      System.gc();
      MemoryErrorLogger.logMemError(Thread.currentThread().getName());
    }
  }
  
  /**
   * Liefert true, wenn ein Test läuft, sonst false
   *  
   * @return true, wenn ein Test läuft, sonst false
   */
  public static final boolean bIsAnyTestRunning() {
    // True only if a test is queued and the dispatch thread is flagged running; reads the fields
    // without locking.
    if (TestQueue.getInstance().firstTest == null) {
      return false;
    } else {
      return TestQueue.getInstance().running;
    }
  }
}
