package com.garravan.keplast.odc.core;

/**
 * SequencerException.
 *
 */
public class SequencerException extends Exception {
    /**
     * Kept here rather than passed to Exception, so getCause stays null and only toString shows
     * the wrapped exception.
     */
    private Throwable cause;

    /**
     * Create a new SequencerException with a description (can be queried later).
     */
    public SequencerException(String s) {
        super(s);
    }

    /**
     * Create a new SequencerException with an exception reference. This is useful for wrapping
     * another exception.
     */
    public SequencerException(Throwable cause) {
        // The message stays null in this case; toString still shows the cause.
        this.cause = cause;
    }

    /**
     * Show parent exception if available.
     */
    public String toString() {
        if (cause == null) {
            return super.toString();
        }
        return super.toString() + "\nNested cause: " + cause;
    }
}
