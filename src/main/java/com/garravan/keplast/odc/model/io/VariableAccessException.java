/*
 * Signals a failed read or write of a PLC variable. It can be built from a message or by wrapping
 * a causing Throwable.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.keplast.odc.core.SequencerException;

/**
 * Variable access error (read or write).
 */
public class VariableAccessException extends SequencerException {

    public VariableAccessException(String message) {
        super(message);
    }
    
    public VariableAccessException(Throwable throwable) {
        super(throwable);
    }
}
