package com.garravan.keplast.odc.model.core;

/**
 * This describes the start/stop action for deviceviewer.
 */
public interface IStartWaitStopAction extends IDurationAction {
}
