package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.Node;

/**
 * Inserts multiple nodes between one predecessor and one successor node. The
 * new block must be disconnected (leading edges need not be connected).
 */
public class InsertBlockCommand extends Command {
  private Node predecessor;
  private Node successor;
  private Node begin;
  private Node end;

  public InsertBlockCommand(Node predecessor, Node successor, Node begin, Node end) {
    this.predecessor = predecessor;
    this.successor = successor;
    this.begin = begin;
    this.end = end;
  }

  public void execute() {
    Graph graph = predecessor.getGraph();
    try {
      graph.pauseNotifications();
      predecessor.appendBlock(begin, end, successor);
      // A void node is only a placeholder for an empty path, so it is dropped once real nodes
      // follow the predecessor.
      if (successor.isVoidNode()) {
        // remove void node
        successor.remove();
      }
    }
    finally {
      graph.resumeNotifications();
    }
  }

  public void undo() {
    Graph graph = predecessor.getGraph();
    try {
      graph.pauseNotifications();
      // The void node is reattached behind the block first so removing the block leaves the
      // placeholder linked to the predecessor.
      if (successor.isVoidNode()) {
        // restore void node
        end.append(successor);
      }
      predecessor.removeBlock(begin, end);
    }
    finally {
      graph.resumeNotifications();
    }
  }
}
