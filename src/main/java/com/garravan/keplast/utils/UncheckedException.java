package com.garravan.keplast.utils;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * An exception class, if you want to catch or print the cause of the exception (we all want to know the cause).
 */
public class UncheckedException extends RuntimeException {

  /**
   * Held in a field and printed by the overrides below, so the cause shows up in stack traces.
   */
  private Throwable mCause = null;

  /**
   * Constructor.
   * @param message The message.
   * @param cause The cause.
   */
  public UncheckedException(String message, Throwable cause) {
    super(message);
    mCause = cause;
  }

  /**
   * returns the cause of the original exception
   * @return the cause of the original exception
   */
  public Throwable getCauseOfException() {
    return mCause;
  }

  /**
   * Prints this <code>UncheckedException</code> and its backtrace to the specified print stream.
   * @param stream <code>PrintStream</code> to use for output
   */
  public void printStackTrace(PrintStream stream) {
    super.printStackTrace(stream);
    if (mCause != null) {
      // The cause trace follows this exception's own trace under a separator line.
      stream.println("... caused by:");
      mCause.printStackTrace(stream);
    }
  }

  /**
   * Prints this <code>UncheckedException</code> and its backtrace to the
   * specified print writer.
   *
   * @param writer <code>PrintWriter</code> to use for output
   */
  public void printStackTrace(PrintWriter writer) {
    super.printStackTrace(writer);
    if (mCause != null) {
      writer.println("... caused by:");
      mCause.printStackTrace(writer);
    }
  }
}
