package com.garravan.keplast.odc.core;

/**
 * Exception raised while importing a sequence.
 *
 */
public class ImportSequenceException extends SequencerException {
    /**
     * Create a new ImportSequenceException with a description (can be queried later).
     */
    public ImportSequenceException(String s) {
        // The description is passed to Exception and is returned by getMessage; no cause is
        // stored.
        super(s);
    }
}
