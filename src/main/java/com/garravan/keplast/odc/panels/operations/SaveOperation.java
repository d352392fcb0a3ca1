/*
 * Writes the panel's graph back to the device. save reads the metadata, turns the graph into a
 * matrix with MatrixWriter and lets SequenceExporter validate and save it; a validation message is
 * shown instead of saving. end then, when the operation is OK, stores the node matrix computed
 * during save and marks the command stack as saved. Each phase's time is logged at debug level.
 */
package com.garravan.keplast.odc.panels.operations;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.ILogEntryUserMessage;
import com.garravan.kemro.plc.service.HmiInfologService;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.io.DeviceList;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.model.io.graph.Matrix;
import com.garravan.keplast.odc.model.io.graph.MatrixWriter;
import com.garravan.keplast.odc.model.io.graph.MetaData;
import com.garravan.keplast.odc.model.io.graph.NodeMatrix;
import com.garravan.keplast.odc.model.io.graph.SequenceExporter;
import com.garravan.keplast.odc.panels.IGraphPanel;

import java.util.Hashtable;

public class SaveOperation extends IOOperation {

  private static Category LOG = Category.getInstance(SaveOperation.class.getName());

  /**
   * Set only when validation passes, just before the export, and read by end.
   */
  private NodeMatrix nodeMatrix;

  public SaveOperation(IGraphPanel graphPanel) {
    super(graphPanel);
  }

  public String getOperationMessage() {
    return getMessageProvider().getString("SaveOperation.Message");
  }

  /**
   * Any exception from save, a failed export included, is logged and shown as a save error dialog;
   * the finally still logs the elapsed time.
   */
  public void run() {

    long t1 = System.currentTimeMillis();

    try {
      save();
    }
    catch (Exception e) {

      LOG.debug("Error while saving the sequence", e);

      String title = getGraphPanel().getMessageProvider().getString("SaveOperation.SaveSequenceError.Title");
      String message = getGraphPanel().getMessageProvider().getString("SaveOperation.SaveSequenceError.Message");
      showErrorMessage(title, message);

      return;
    }
    finally {
      long t2 = System.currentTimeMillis();
      long duration = t2 - t1;
      LOG.debug("Save sequence time " + duration + " ms");
    }
  }

  public void end() {
    super.end();

    if (isOK()) {
      getGraphPanel().setNodeMatrix(nodeMatrix);
      getGraphPanel().getCommandStack().markAsSaved();
    }
  }

  private void save() throws Exception {
    long t1 = System.currentTimeMillis();
    DeviceList deviceList = getDeviceList();
    MetaData metaData = getMetaData(deviceList);
    long t2 = System.currentTimeMillis();
    long duration = t2 - t1;
    LOG.debug("getMetaData " + duration + " ms");

    t1 = System.currentTimeMillis();
    MatrixWriter writer = new MatrixWriter(metaData);
    // The writer processes the panel's current graph; the start-condition nodes, check-position
    // nodes and node-to-id map are taken from it only after this call.
    Matrix matrix = writer.write(getGraphPanel().getGraph());
    t2 = System.currentTimeMillis();
    duration = t2 - t1;
    LOG.debug("writeMatrix " + duration + " ms");

    t1 = System.currentTimeMillis();
    Aggregate[] aggregates = getGraphPanel().getAggregates();
    Node[] startConditionNodes = writer.getStartConditionNodes();
    Node[] checkPositionNodes = writer.getCheckPositionNodes();
    Hashtable nodeToId2Map = writer.getNodeToId2Map();
    SequenceExporter exporter = new SequenceExporter(aggregates, metaData, startConditionNodes, checkPositionNodes, nodeToId2Map);
    String validationMessage = exporter.validate(getGraphPanel().getMessageProvider(), matrix);
    // A non-null message means validation failed: it is shown to the user, and neither the node
    // matrix nor the export is produced.
    if (validationMessage != null) {
      String validationTitle = getGraphPanel().getMessageProvider().getString("SaveOperation.ValidationError.Title");
      showErrorMessage(validationTitle, validationMessage);
    }
    else {
      // The node matrix is built with the current sequence version before the export call.
      nodeMatrix = writer.getNodeMatrix(IOSupport.getSequenceVersion());
      exporter.save(matrix);
    }

    // The infolog entry is written after validation whether or not the export ran.
    ILogEntryUserMessage usrMsg = new ILogEntryUserMessage();
	usrMsg.setMessage("Sequence updated by machine sequencer");
	HmiInfologService.getService().writeEntry(usrMsg);

    t2 = System.currentTimeMillis();
    duration = t2 - t1;
    LOG.debug("exportSequence " + duration + " ms");
  }
}
