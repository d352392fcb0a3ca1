/*
 * Splices the block from begin to end between a node and its single successor, and undo takes the
 * block out again; begin is reported as the reference for an after insertion.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.model.graph.Node;

public class AppendBlockCommand extends Command implements IInsertNodeCommand {
  private Node node;
  private Node successor;
  private Node begin;
  private Node end;

  public AppendBlockCommand(Node node, Node begin, Node end) {
    this.node = node;
    this.begin = begin;
    this.end = end;
  }

  public void execute() {
    // Captured once, so every redo relinks the block to the same successor.
    this.successor = node.getSingleSuccessor();
    redo();
  }

  public void redo() {
    node.appendBlock(begin, end, successor);
  }

  public void undo() {
    node.removeBlock(begin, end);
  }

  public Node getReferenceNode() {
    return begin;
  }

  public String getInsertPosition() {
    return POSITION_AFTER;
  }
}
