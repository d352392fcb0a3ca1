package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.model.graph.Node;

/**
 * RawRemoveBlockCommand removes a block without cleaning up any
 * properties or markers.
 */
public class RawRemoveBlockCommand extends Command {
  private Node begin;
  private Node end;
  private Node predecessor;
  private int indexInSuccessors;
  private Node successor;
  private int indexInPredecessors;

  /**
   * Creates a command for removing a block defined by two nodes.
   * @param begin the first node of the block
   * @param end the last node of the block. A block starter is allowed (but leading
   * edges are not removed).
   */
  public RawRemoveBlockCommand(Node begin, Node end) {
    this.begin = begin;
    this.end = end;

    // Checked at construction so a block that cannot be cut cleanly fails before any command is
    // queued.
    if (begin.getPredecessors().size() != 1) {
      throw new IllegalArgumentException("Block begin must have exactly one predecessor!");
    }
    if (end.getSuccessors().size() != 1) {
      throw new IllegalArgumentException("Block end must have exactly one successor!");
    }
  }

  public void execute() {
    this.predecessor = begin.getSinglePredecessor();
    // Edge positions are stored so undo puts the block back at the same index among the
    // neighbours' edges, keeping branch order.
    this.indexInSuccessors = predecessor.getSuccessors().indexOf(begin);
    this.successor = end.getSingleSuccessor();
    this.indexInPredecessors = successor.getPredecessors().indexOf(end);

    redo();
  }

  public void redo() {
    predecessor.removeBlock(begin, end);
  }

  public void undo() {
    // Reuses the indices from the first execute; they stay valid only if the neighbours' edge
    // lists have not changed since.
    predecessor.appendBlock(indexInSuccessors, begin, indexInPredecessors, end, successor);
  }
}
