/*
 * Adds helpers for operations that use device data. The device list and its metadata come from the
 * panel's core model. Movement ranges come from a MovementRangeCalculator passed to the list's
 * accept method. Clearing and restoring the handler are delegated to HandlerSupport.
 */
package com.garravan.keplast.odc.panels.operations;

import com.garravan.keplast.odc.model.io.DeviceList;
import com.garravan.keplast.odc.model.io.VariableAccessException;
import com.garravan.keplast.odc.model.io.core.MovementRangeCalculator;
import com.garravan.keplast.odc.model.io.graph.MetaData;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;

public abstract class IOOperation extends GraphPanelOperation 
{
  public IOOperation(IGraphPanel graphPanel)
  {
    super(graphPanel);
  }

  protected DeviceList getDeviceList() throws VariableAccessException
  {
    return getGraphPanel().getCoreModel().getDeviceList();
  }
  
  protected MetaData getMetaData(DeviceList deviceList) throws VariableAccessException
  {
    return getGraphPanel().getCoreModel().getMetaData(deviceList);
  }
  
  protected MovementRangeCalculator getRanges(DeviceList deviceList)
      throws VariableAccessException
  {
    // A fresh calculator is filled on every call from the list passed in, so nothing is cached
    // between calls.
    MovementRangeCalculator calculator = new MovementRangeCalculator();
    deviceList.accept(calculator);
    return calculator;
  }
  
  protected void clearHandler()
  {
    HandlerSupport.clearHandler(getGraphPanel());
  }
  
  protected void restoreHandler(boolean keepSelection)
  {
    HandlerSupport.restoreHandler(getGraphPanel(), keepSelection);
  }
}
