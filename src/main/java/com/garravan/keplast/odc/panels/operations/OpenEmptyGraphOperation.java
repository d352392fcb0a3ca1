/*
 * Builds an empty graph and installs it straight into the panel when the operation ends, with no
 * device I/O and without going through the command stack.
 */
package com.garravan.keplast.odc.panels.operations;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.NodeFactory;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.panels.IGraphPanel;

/**
 * This operation opens an empty graph for debugging.
 */
public class OpenEmptyGraphOperation extends GraphPanelOperation {

  public OpenEmptyGraphOperation(IGraphPanel graphPanel) {
    super(graphPanel);
  }

  public String getOperationMessage() {
    return "Debug empty graph";
  }

  public void end() {

    IGraphPanel graphPanel = getGraphPanel();

    // The message provider answers null for every name, matching the empty aggregate and
    // sequence-name arrays.
    ICoreMessageProvider messageProvider = new ICoreMessageProvider() {
      public String getPartialSequenceName(String id) { return null; }
      public String getAggregateName(Aggregate aggregate) { return null; }
      public String getActionName(IAction action) { return null; }
    };
    Aggregate[] aggregates = new Aggregate[0];
    String[] sequenceNames = new String[0];

    Graph graph = new Graph();
    NodeFactory nodeFactory = new NodeFactory(graph);
    Sequence root = nodeFactory.createSequencePair();
    // Appending the sequence end directly to the root leaves no nodes between start and end.
    root.append(root.getSequenceEnd());
    graph.setRoot(root);

    graphPanel.setTo(messageProvider, aggregates, sequenceNames, graph);
    // The panel mode is set only after setTo has installed the graph.
    graphPanel.setMode(0);
  }
}
