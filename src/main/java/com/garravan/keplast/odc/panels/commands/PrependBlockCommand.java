/*
 * Splices a block between a node and its single predecessor, and undo takes the block out again;
 * begin is reported as the reference for a before insertion.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.model.graph.Node;

/**
 * Inserts a block before a given node. Call execute to construct the command.
 */
public class PrependBlockCommand extends Command implements IInsertNodeCommand {
  private Node predecessor;
  private Node node;
  private Node begin;
  private Node end;

  public PrependBlockCommand(Node node, Node begin, Node end) {
    this.node = node;
    this.begin = begin;
    this.end = end;
  }

  public void execute() {
    // Read once here, so redo and undo act on the same predecessor; both rely on execute having
    // run first.
    this.predecessor = node.getSinglePredecessor();
    redo();
  }

  public void redo() {
    predecessor.appendBlock(begin, end, node);
  }

  public void undo() {
    predecessor.removeBlock(begin, end);
  }

  public Node getReferenceNode() {
    return begin;
  }

  public String getInsertPosition() {
    return POSITION_BEFORE;
  }
}
