/*
 * Re-reads property values from the device into the aggregates the panel already holds, without
 * rebuilding the graph. run captures the global properties-changed counter and updates the
 * aggregates. end, only when the operation finished OK, stores that counter in the panel, lays out
 * the graph and restores the handler that begin cleared.
 */
package com.garravan.keplast.odc.panels.operations;

import com.ibm.log4j.Category;
import com.garravan.keplast.odc.model.io.DeviceList;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.model.io.VariableAccessException;
import com.garravan.keplast.odc.model.io.core.AggregateUpdater;
import com.garravan.keplast.odc.model.io.core.MovementRangeCalculator;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.utils.StopWatch;

public class RefreshPropertiesOperation extends IOOperation {

  private static Category LOG = Category.getInstance(RefreshPropertiesOperation.class.getName());

  /**
   * Snapshot of IOSupport's counter taken at the start of run, before the device read, and handed
   * to the panel in end.
   */
  private int propertiesChangedCounter;

  public RefreshPropertiesOperation(IGraphPanel graphPanel) {
    super(graphPanel);
  }

  public String getOperationMessage() {
    return getMessageProvider().getString("RefreshPropertiesOperation.Message");
  }

  public void begin() {
    super.begin();
    clearHandler();
  }

  public void run() {

    StopWatch watch = new StopWatch("Refresh properties");

    long t1 = System.currentTimeMillis();

    propertiesChangedCounter = IOSupport.getPropertiesChangedCounter();

    try {
      DeviceList deviceList = getDeviceList();
      MovementRangeCalculator ranges = getRanges(deviceList);
      // The updater visits the device list and is given the panel's current aggregates to update
      // rather than building new ones.
      AggregateUpdater aggregateUpdater = new AggregateUpdater(ranges, getGraphPanel().getMessageProvider(), getGraphPanel().getAggregates());
      deviceList.accept(aggregateUpdater);
    }
    catch (VariableAccessException e) {

      LOG.debug("Error while refreshing aggregates", e);

      String cycleUpdateErrorTitle = getGraphPanel().getMessageProvider().getString("RefreshPropertiesOperation.RefreshError.Title");
      String cycleUpdateErrorMsg = getGraphPanel().getMessageProvider().getString("RefreshPropertiesOperation.RefreshError.Message");
      // The failure is logged at debug level only and reported to the user through an error
      // dialog.
      showErrorMessage(cycleUpdateErrorTitle, cycleUpdateErrorMsg);

      return;
    }
    finally {

      // The timing is logged and the watch stopped on both the success and the error path.
      long t2 = System.currentTimeMillis();
      long duration = t2 - t1;

      LOG.debug("Refresh properties time " + duration + " ms");
      watch.stop();
    }
  }

  public void end() {
      super.end();

      if(!isOK())
            return;

      IGraphPanel panel = getGraphPanel();
      panel.setPropertiesChangedCounter(propertiesChangedCounter);
      panel.layoutGraph(true);

      restoreHandler(true);
  }
}
