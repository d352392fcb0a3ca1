package com.garravan.keplast.odc.debug.sequence;

/**
 * Exception for a ODCArrayReader.buildArray method, that is called on an uninitialized ODC
 */
public class ODCArrayReaderEmptyException extends Exception
{
}
