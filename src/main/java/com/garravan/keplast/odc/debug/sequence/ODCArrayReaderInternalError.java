package com.garravan.keplast.odc.debug.sequence;

/**
 * Exception should never happen. This signals, that there is something wrong in the reader
 * algorithm.
 */
public class ODCArrayReaderInternalError extends RuntimeException
{
    /**
     * Unchecked, so read and layout errors pass through buildArray without a throws clause.
     */
    public ODCArrayReaderInternalError(String strMsg)
    {
        super(strMsg);
    }
}
