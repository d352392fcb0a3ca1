package com.garravan.keplast.odc.panels;

import com.garravan.keplast.odc.operations.IOperation;

/**
 * Long running operations can be processed asynchronously by the LongOperationsRunner
 * without blocking the Swing Event Dispatcher Thread. See doc of LongOperationsRunner.
 * 
 * @see LongOperationsRunner
 */
public interface ILongRunningOperation extends IOperation
{
    /**
     * this method will be called, when the operation shall be made visible to the user
     * as an operation that the application is currently busy with.
     * 
     * @return the message of this long-running operation.
     */
    String getOperationMessage();
}
