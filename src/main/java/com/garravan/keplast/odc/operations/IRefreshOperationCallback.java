package com.garravan.keplast.odc.operations;

/**
 * Call-back for notifying when a <code>IRefreshOperation</code> completed (a sequence of refrash
 * operations occurred).
 */
public interface IRefreshOperationCallback
{
    /**
     * invoked when a sequence of <code>IRefreshOperation</code>s
     * completed.
     */
    void refreshSequenceDone();
}
